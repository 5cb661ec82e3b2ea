/*
 * Shows one game's detail screen from values passed in the launching Intent, and lets the user
 * download or install its APK. onCreate first copies the Intent extras into fields. It then
 * inflates a layout found by resource name, fills its views, attaches the click listeners of this
 * package and finally builds the screenshot pager with one dot indicator per image. initData and
 * initView repeat the same two steps as onCreate's two try blocks. The listeners read
 * package-visible fields such as id, gourl, from_id and downLoadLlClick directly, and
 * DownloadClickListener calls installApk when the APK file is already on disk.
 */
package com.draritro.webgame.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draritro.webgame.common.Constants;
import com.draritro.webgame.image.FileUtil;
import com.draritro.webgame.asynctask.ImageLoader;
import com.draritro.webgame.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppDetailActivity extends Activity {
	
	private final static String TAG = "AppDetailActivity";

	private ViewGroup mainView;// 主view,包含文字和图像
	private static int what;

	private ImageView backBtn, home;// top上的back按钮
	private ImageView iconImg;// 游戏图标
	private TextView titleTv;// 游戏名称内容
	String name;// 游戏名称
	private TextView tvVersion;// 版本
	private String version;
	private TextView tvPlatform;
	private String platform;// 平台
	private TextView tvIntro;// 简介
	private String intro;// 简介
	TextView tvContent;
	String content;// 详细介绍
	private TextView typeContent;
	private String type;// 类别
	private RatingBar starBar;// 星星
	private TextView sizeContent;
	private String size;// 大小
	String icon;// 图标
	private ViewPager mViewPager;
	String gourl;// 下载地址
	ImageView downLoadLlClick;
	/**
	 * Raw list of the screenshot ImageViews built in initImagePager, one per entry of imgListStr;
	 * mImageViews holds the dot indicators at the same indexes.
	 */
	ArrayList imgs;
	TextView loadMoreTv;// 读取更多的内容TV
	private String star;// 星星
	/**
	 * Passed on by DownloadClickListener to the download, the stat report and the saved
	 * preferences.
	 */
	String from_id, game_id;

	List<String> imgListStr;// 图片地址
	ImageView[] mImageViews;
	private ImageView imageView;
	private ViewGroup group;
	private static int currentItem = 1;

	/**
	 * Must hold digits: DownloadClickListener parses it with Integer.valueOf before starting a
	 * download.
	 */
	String id; 
	
	/**
	 * Copies each extra into its field; a missing extra leaves that field null, and only a null
	 * Intent skips the whole block.
	 */
	private void initData(){
		try {
			Intent intent = getIntent();
			if (intent != null) {
				id = intent.getStringExtra("id");
				name = intent.getStringExtra("name");
				icon = intent.getStringExtra("icon");
				version = intent.getStringExtra("version");
				intro = intent.getStringExtra("intro");
				platform = intent.getStringExtra("platform");
				content = intent.getStringExtra("content");
				type = intent.getStringExtra("type");
				size = intent.getStringExtra("size");
				gourl = intent.getStringExtra("gourl");
				// The screenshot URLs must arrive as a String ArrayList extra under the key list,
				// which initImagePager iterates.
				imgListStr = intent.getStringArrayListExtra("list");
				star = intent.getStringExtra("star");
				from_id = intent.getStringExtra("from_id");
				game_id = intent.getStringExtra("game_id");

				LogUtil.debug(TAG, "id=" + id);
				LogUtil.debug(TAG, "name=" + name);
				LogUtil.debug(TAG, "icon=" + icon);
				LogUtil.debug(TAG, "version=" + version);
				LogUtil.debug(TAG, "intro=" + intro);
				LogUtil.debug(TAG, "platform=" + platform);
				LogUtil.debug(TAG, "content=" + content);
				LogUtil.debug(TAG, "type=" + type);
				LogUtil.debug(TAG, "size=" + size);
				LogUtil.debug(TAG, "gourl=" + gourl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 安装apk
	void installApk(String path) {
		try {
			LogUtil.debug(TAG, "安装...");
			LogUtil.debug(TAG, "安装路径 = " + path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + path),
					"application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		try {
			// Layout and view ids are looked up by name at run time with getIdentifier rather than
			// generated R constants, so the names must match resources in the host package. A
			// missing name yields id 0 and a null view, whose later use throws inside this try.
			mainView = (ViewGroup) LayoutInflater.from(this).inflate(this.getResources()
					.getIdentifier("kkk_fragment_better_apps_detail", "layout",
							this.getPackageName()), null);
			setContentView(mainView);

			backBtn = (ImageView) findViewById(this.getResources()
					.getIdentifier("kkk_back", "id", this.getPackageName()));
			home = (ImageView) findViewById(this.getResources()
					.getIdentifier("kkk_back_game", "id", this.getPackageName()));
			// 初始化界面
			iconImg = (ImageView) findViewById(this.getResources()
					.getIdentifier("kkk_img", "id", this.getPackageName()));
			titleTv = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_name", "id", this.getPackageName()));
			typeContent = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_type", "id", this.getPackageName()));
			sizeContent = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_size", "id", this.getPackageName()));
			starBar = (RatingBar) findViewById(this.getResources()
					.getIdentifier("kkk_star", "id", this.getPackageName()));
			tvVersion = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_version", "id", this.getPackageName()));
			tvPlatform = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_platform", "id", this.getPackageName()));
			tvIntro = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_intro", "id", this.getPackageName()));
			tvContent = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_content", "id", this.getPackageName()));
			loadMoreTv = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_content_expend", "id", this.getPackageName()));
			downLoadLlClick = (ImageView) findViewById(this.getResources()
					.getIdentifier("kkk_down_ll", "id", this.getPackageName()));
			// Tries the cache first by passing the directory DEFAULT_FILE_PATH plus package name
			// plus img/, the icon value and the .cach suffix to FileUtil.readBitmap; only when
			// that returns null is ImageLoader started, given the kkk_default drawable id.
			Bitmap bmp = FileUtil.readBitmap(
					Constants.DEFAULT_FILE_PATH + getPackageName()
							+ File.separator + "img/", icon, ".cach");
			if (bmp != null) {
				iconImg.setImageBitmap(bmp);
			} else {
				// 加载图片
				ImageLoader il = new ImageLoader(AppDetailActivity.this, iconImg,
						getResources().getIdentifier("kkk_default", "drawable",
								getPackageName()));
				il.load(new String[] { icon });
			}

			titleTv.setText(name);
			typeContent.setText(type);
			sizeContent.setText(size);
			// Float.valueOf throws for a null or non-numeric star, which jumps to the catch and
			// skips the remaining text, every listener and the pager.
			starBar.setRating(Float.valueOf(star));
			tvVersion.setText(version);
			tvPlatform.setText(platform);
			tvIntro.setText(intro);
			// Text of up to 100 characters is shown whole and the more link is hidden. Longer text
			// is cut to 90 characters plus six dots, so 150 characters become 90 + ......, and the
			// link stays visible for LoadMoreClickListener. A null content throws here and skips
			// the rest.
			if (content.length() <= 100) {
				tvContent.setText(content);
				loadMoreTv.setVisibility(View.GONE);
			} else {
				tvContent.setText(content.subSequence(0, 90) + "......");
			}

			// 点击更多按钮时
			loadMoreTv.setOnClickListener(new LoadMoreClickListener(this));

			// 点击下载
			downLoadLlClick.setOnClickListener(new DownloadClickListener(this));

			// 点击返回
			backBtn.setOnClickListener(new BackClickListener(this));
			// 点击关闭
			home.setOnClickListener(new CloseClickListener(this));

			// Runs last because it finds the dot container and the pager inside mainView, which
			// setContentView has just installed.
			initImagePager();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one ImageView page per URL in imgListStr and a matching row of dot indicators. A null
	 * list throws on size() and leaves the pager without an adapter; an empty list gives zero
	 * pages and zero dots.
	 */
	private void initImagePager() {
		try {
			imgs = new ArrayList();
			// 遍历图片
			for (int i = 0; i < imgListStr.size(); i++) {
				// ImageClickListener receives the loop index i, so each page keeps its own
				// position in the list.
				ImageView view = new ImageView(getApplicationContext());
				// 设置每个item的点击监听
				view.setOnClickListener(new ImageClickListener(this, i));

				Bitmap base = FileUtil.readBitmap(
						Constants.DEFAULT_FILE_PATH + getPackageName()
								+ File.separator + "img/", imgListStr.get(i),
						".cach");
				if (base != null) {
					// Only pages read from the cache get their URL as tag; pages handed to
					// ImageLoader are left untagged here.
					view.setTag(imgListStr.get(i));
					view.setImageBitmap(base);
				} else {
					// 加载图片
					ImageLoader il = new ImageLoader(AppDetailActivity.this,
							view, getResources().getIdentifier(
									"kkk_default_big", "drawable",
									getPackageName()));
					il.load(new String[] { imgListStr.get(i) });
				}
				// 将图片装载到数组中
				imgs.add(view);
			}
			// 存放圆点视图的数组
			mImageViews = new ImageView[imgs.size()];

			// 获得容纳圆点的ViewGroup
			group = (ViewGroup) mainView.findViewById(getResources()
					.getIdentifier("kkk_view_group", "id", this.getPackageName()));
			mViewPager = (ViewPager) mainView.findViewById(getResources()
					.getIdentifier("kkk_guide_pages", "id", getPackageName()));
			// 设置圆点个数
			for (int i = 0; i < imgs.size(); i++) {
				// Each dot gets LayoutParams of 10 by 10 pixels and 20 pixels of left and right
				// padding. The first is drawn with the focused drawable and the rest with the
				// plain one, matching page 0, where the pager starts.
				imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
				imageView.setPadding(20, 0, 20, 0);
				mImageViews[i] = imageView;
				// 设置第一个圆点为选中的圆点
				if (i == 0) {
					mImageViews[i]
							.setBackgroundResource(getResources().getIdentifier(
									"kkk_page_indicator_focused", "drawable",
									getPackageName()));
				} else {
					mImageViews[i].setBackgroundResource(getResources()
							.getIdentifier("kkk_page_indicator", "drawable",
									getPackageName()));
				}
				// 将圆点装载到容器中
				group.addView(mImageViews[i]);
			}

			// Attached only after imgs and mImageViews are complete; both objects receive this
			// activity, whose lists are filled by this point.
			mViewPager.setAdapter(new MyAdapter(this));
			mViewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the extras and builds the screen in the same way as initData and initView. The two
		// steps sit in separate try blocks, so a failure while reading extras still lets the
		// layout be inflated.
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			if (intent != null) {
				id = intent.getStringExtra("id");
				name = intent.getStringExtra("name");
				icon = intent.getStringExtra("icon");
				version = intent.getStringExtra("version");
				intro = intent.getStringExtra("intro");
				platform = intent.getStringExtra("platform");
				content = intent.getStringExtra("content");
				type = intent.getStringExtra("type");
				size = intent.getStringExtra("size");
				gourl = intent.getStringExtra("gourl");
				imgListStr = intent.getStringArrayListExtra("list");
				star = intent.getStringExtra("star");
				from_id = intent.getStringExtra("from_id");
				game_id = intent.getStringExtra("game_id");

				LogUtil.debug(TAG, "id=" + id);
				LogUtil.debug(TAG, "name=" + name);
				LogUtil.debug(TAG, "icon=" + icon);
				LogUtil.debug(TAG, "version=" + version);
				LogUtil.debug(TAG, "intro=" + intro);
				LogUtil.debug(TAG, "platform=" + platform);
				LogUtil.debug(TAG, "content=" + content);
				LogUtil.debug(TAG, "type=" + type);
				LogUtil.debug(TAG, "size=" + size);
				LogUtil.debug(TAG, "gourl=" + gourl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Must run after the extras above, since the setText calls, the icon lookup and the pager
		// use the fields they filled.
		try {
			mainView = (ViewGroup) LayoutInflater.from(this).inflate(this.getResources()
					.getIdentifier("kkk_fragment_better_apps_detail", "layout",
							this.getPackageName()), null);
			setContentView(mainView);

			backBtn = (ImageView) findViewById(this.getResources()
					.getIdentifier("kkk_back", "id", this.getPackageName()));
			home = (ImageView) findViewById(this.getResources()
					.getIdentifier("kkk_back_game", "id", this.getPackageName()));
			// 初始化界面
			iconImg = (ImageView) findViewById(this.getResources()
					.getIdentifier("kkk_img", "id", this.getPackageName()));
			titleTv = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_name", "id", this.getPackageName()));
			typeContent = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_type", "id", this.getPackageName()));
			sizeContent = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_size", "id", this.getPackageName()));
			starBar = (RatingBar) findViewById(this.getResources()
					.getIdentifier("kkk_star", "id", this.getPackageName()));
			tvVersion = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_version", "id", this.getPackageName()));
			tvPlatform = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_platform", "id", this.getPackageName()));
			tvIntro = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_intro", "id", this.getPackageName()));
			tvContent = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_content", "id", this.getPackageName()));
			loadMoreTv = (TextView) findViewById(this.getResources()
					.getIdentifier("kkk_content_expend", "id", this.getPackageName()));
			downLoadLlClick = (ImageView) findViewById(this.getResources()
					.getIdentifier("kkk_down_ll", "id", this.getPackageName()));
			Bitmap bmp = FileUtil.readBitmap(
					Constants.DEFAULT_FILE_PATH + getPackageName()
							+ File.separator + "img/", icon, ".cach");
			if (bmp != null) {
				iconImg.setImageBitmap(bmp);
			} else {
				// 加载图片
				ImageLoader il = new ImageLoader(AppDetailActivity.this, iconImg,
						getResources().getIdentifier("kkk_default", "drawable",
								getPackageName()));
				il.load(new String[] { icon });
			}

			titleTv.setText(name);
			typeContent.setText(type);
			sizeContent.setText(size);
			starBar.setRating(Float.valueOf(star));
			tvVersion.setText(version);
			tvPlatform.setText(platform);
			tvIntro.setText(intro);
			if (content.length() <= 100) {
				tvContent.setText(content);
				loadMoreTv.setVisibility(View.GONE);
			} else {
				tvContent.setText(content.subSequence(0, 90) + "......");
			}

			// 点击更多按钮时
			loadMoreTv.setOnClickListener(new LoadMoreClickListener(this));

			// 点击下载
			downLoadLlClick.setOnClickListener(new DownloadClickListener(this));

			// 点击返回
			backBtn.setOnClickListener(new BackClickListener(this));
			// 点击关闭
			home.setOnClickListener(new CloseClickListener(this));

			initImagePager();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
