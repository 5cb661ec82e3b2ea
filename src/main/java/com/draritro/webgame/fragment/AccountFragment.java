/*
 * Drives an account screen built from five panels in the host activity's layout: a menu, a
 * change-password form, its success view, a bind-mobile form and its success view. showPanel hides
 * all five and shows one. onResume looks up every view by resource name and attaches listener
 * objects that receive this fragment, so they can call back into showPanel, submitNewPassword,
 * requestAuthCode and submitBindMobile. Each submit method checks the form text and then starts a
 * background task with session data, fromId, gameId and, where it reports back, the shared
 * handler. refreshBindState reads the stored mobile for the session user, sets unbound, which
 * picks the request type, and posts a message to that handler.
 */
package com.draritro.webgame.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draritro.webgame.data.store.BindingStore;
import com.draritro.webgame.model.game.GameInfo;
import com.draritro.webgame.session.SessionHolder;
import com.draritro.webgame.task.AuthCodeTask;
import com.draritro.webgame.task.BindMobileTask;
import com.draritro.webgame.task.ChangePasswordTask;
import com.draritro.webgame.util.FontUtil;
import com.draritro.webgame.util.LogUtil;
import com.draritro.webgame.util.RegexUtil;

/**
 * Views are bound in onResume by searching the activity, not in onCreateView, so every view field
 * below stays null until the fragment has resumed once. Most methods here catch the resulting
 * exception and print it.
 */
public class AccountFragment extends Fragment{

	private Button changePasswordButton;
	Button bindingMobileButton;

	/**
	 * These panels are searched in the whole activity. The controls inside them are then searched
	 * only within their own panel, so a null panel leaves its whole group unbound.
	 */
	LinearLayout menuPanel;
	LinearLayout changePasswordPanel;
	LinearLayout changeSuccessPanel;
	LinearLayout bindingMobilePanel;
	LinearLayout bindingSuccessPanel;	
	
	
	private ImageView changeSubmitButton;
	private ImageView changeCancelButton;
	
	
	private ImageView bindingSuccessBack;
	
	TextView bindingTitle;
	TextView bindingSuccessText;
	BindingStore bindingStore;
	
	
	private ImageView changeSuccessBack;
	
	
	/**
	 * Its text must equal the session username before a password change is sent. A mismatch shows
	 * a toast instead of starting the task.
	 */
	TextView changeUsernameText;
	/**
	 * Its text is read as the old password. It is sent to ChangePasswordTask and compared with the
	 * new password, which must differ from it.
	 */
	TextView currentPasswordText;
	LinearLayout newPasswordLayout;
	EditText newPasswordInput;
	
	/**
	 * Supplies the account string for both the auth-code request and the binding. Both paths
	 * require 6 to 20 ASCII letters or digits.
	 */
	TextView bindingUsernameText;
	LinearLayout phoneLayout;
	EditText phoneInput;
	ImageView tagIcon;
	LinearLayout authLayout;
	/**
	 * Passed to AuthCodeTask along with the request, so the task works on this view directly.
	 */
	TextView authCodeButton;
	TextView changeSuccessText;
	EditText authCodeInput;
	
	/**
	 * Passed unchanged to every task below. Saved with the fragment's state, so a fragment the
	 * system recreates through the no-argument constructor gets them back.
	 */
	String fromId = null;
	String gameId = null;

	
	private ImageView bindingSubmitButton;
	private ImageView bindingCancelButton;
	/**
	 * Holds only the most recently started auth-code task. Each request replaces it, and
	 * cancelAuthRequest acts on this reference alone.
	 */
	AuthCodeTask authTask;
	
	/**
	 * Starts true and is changed only by refreshBindState, which sets it true when no mobile is
	 * stored for the session user. requestAuthCode and submitBindMobile both turn it into type "1"
	 * when true and "2" when false.
	 */
	boolean unbound = true;

	
	/**
	 * Fragments need a public no-argument constructor so the system can recreate them. After such
	 * a recreation fromId and gameId come back from the saved state in onCreateView.
	 */
	public AccountFragment(){
	}
	/**
	 * Stores the ids that every task here receives and logs them under TAG. TAG is a static
	 * constant, so it is ready even though it is declared at the end of the class.
	 */
	public AccountFragment(String fromId, String gameId){
		try{
			this.fromId = fromId;
			this.gameId = gameId;
			LogUtil.debug(TAG, "fromId = " + fromId + ", gameId = " + gameId );
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Looks up the mobile stored in bindingStore for the session username and records the result
	 * in unbound. It needs bindingStore, which onResume creates, and a session whose game info
	 * carries a user. It has no catch of its own, so a failure goes to the caller. Example:
	 * getMobile returns "" for the user, so unbound becomes true and message 5 carries "1002"; any
	 * non-empty mobile gives "1001".
	 */
	final void refreshBindState(){
		final GameInfo gameInfo = SessionHolder.getGameInfo(getActivity());
		String username = gameInfo.getUserInfo().getUser().getUsername();
		String mobile = bindingStore.getMobile(username);
		String code = null;
		// A null and an empty string both count as no stored mobile.
		if(mobile == null || mobile.length() <= 0){
			unbound = true;
			code = "1002";
			
		}else{
			unbound = false;
			code = "1001";
		}
		// The code travels as the message object with what set to 5. AccountResultHandler handles
		// it later, when its looper processes the queue, not during this call.
		handler.sendMessage(handler.obtainMessage(5, code));	
	}
	
	/**
	 * Re-reads the binding state before switching, so the bind-mobile flow sees a current unbound
	 * value. If that read throws, the catch also skips the visibility changes and the current
	 * panel stays on screen.
	 */
	void showPanel(LinearLayout panel){
		try{
			refreshBindState();

			menuPanel.setVisibility(LinearLayout.GONE);
			changePasswordPanel.setVisibility(LinearLayout.GONE);
			bindingMobilePanel.setVisibility(LinearLayout.GONE);
			changeSuccessPanel.setVisibility(LinearLayout.GONE);
			bindingSuccessPanel.setVisibility(LinearLayout.GONE);
			// Because all five panels are hidden first, passing any one of them leaves exactly
			// that one visible.
			panel.setVisibility(LinearLayout.VISIBLE);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Runs the same lookups as the first block of onResume. It finds the five panels and the two
	 * menu buttons in the activity, sets their font and attaches their click listeners. Ids are
	 * resolved by name at run time, so a renamed id is not caught when compiling; getIdentifier
	 * then returns 0.
	 */
	private void bindMenuViews(){
		try{
			menuPanel = (LinearLayout) getActivity().findViewById(
			 		getActivity().getResources().getIdentifier(
			 				"kkk_account_menu_panel",
			 				"id", getActivity().getPackageName()));
			
			changePasswordPanel = (LinearLayout) getActivity().findViewById(
			 		getActivity().getResources().getIdentifier(
			 				"kkk_change_password_panel",
			 				"id", getActivity().getPackageName()));
			
			changeSuccessPanel = (LinearLayout) getActivity().findViewById(
			 		getActivity().getResources().getIdentifier(
			 				"kkk_change_password_success_panel",
			 				"id", getActivity().getPackageName()));
			
			bindingMobilePanel = (LinearLayout) getActivity().findViewById(
			 		getActivity().getResources().getIdentifier(
			 				"kkk_binding_mobile_panel",
			 				"id", getActivity().getPackageName()));
			
			bindingSuccessPanel = (LinearLayout) getActivity().findViewById(
			 		getActivity().getResources().getIdentifier(
			 				"kkk_binding_mobile_success_panel",
			 				"id", getActivity().getPackageName()));
			
		    // The menu button and currentPasswordText share the resource name kkk_change_password.
		    // This lookup searches the whole activity; the other searches only inside
		    // changePasswordPanel.
		    changePasswordButton = (Button) getActivity().findViewById(
		    		getActivity().getResources().getIdentifier("kkk_change_password",
		    				"id", getActivity().getPackageName()));
		    changePasswordButton.setTypeface(FontUtil.getTypeface(getActivity()));
		    changePasswordButton.setOnClickListener(new ChangePasswordClickListener(this));
		    
		    bindingMobileButton = (Button) getActivity().findViewById(
		    		getActivity().getResources().getIdentifier("kkk_binding_mobile",
		    				"id", getActivity().getPackageName()));
		    bindingMobileButton.setTypeface(FontUtil.getTypeface(getActivity()));
		    // Refreshes unbound before the bind button gets its listener, so the first request
		    // type already matches the stored mobile.
		    refreshBindState();
		    bindingMobileButton.setOnClickListener(new PhoneBindClickListener(this));
		}catch(Exception ex){
			ex.printStackTrace();
		}	    	
	}
	
	/**
	 * Binds the change-password form inside changePasswordPanel. That panel must already be set;
	 * if it is null, the first lookup throws and the catch skips the whole form.
	 */
	private void bindChangePasswordViews(){
		try{
			final TextView tvName  = (TextView) changePasswordPanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_tv_name",
		    				"id", getActivity().getPackageName()));
			final TextView tvPassword  = (TextView) changePasswordPanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_tv_password",
		    				"id", getActivity().getPackageName()));
			final TextView tvNewPassword  = (TextView) changePasswordPanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_tv_new_password",
		    				"id", getActivity().getPackageName()));
			tvName.setTypeface(FontUtil.getTypeface(getActivity()));
			tvPassword.setTypeface(FontUtil.getTypeface(getActivity()));
			tvNewPassword.setTypeface(FontUtil.getTypeface(getActivity()));
			
		    
		    changeUsernameText  = (TextView) changePasswordPanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_change_username",
		    				"id", getActivity().getPackageName()));
		    changeUsernameText.setTypeface(FontUtil.getTypeface(getActivity()));
		    
		    
		    currentPasswordText  = (TextView) changePasswordPanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_change_password",
		    				"id", getActivity().getPackageName()));
		    currentPasswordText.setTypeface(FontUtil.getTypeface(getActivity()));
		    
		    
		    newPasswordLayout  = (LinearLayout) changePasswordPanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_change_new_password_ll",
		    				"id", getActivity().getPackageName()));
		    
		    newPasswordInput = (EditText) changePasswordPanel.findViewById(
		    		getActivity().getResources().getIdentifier("kkk_change_new_password",
		    				"id", getActivity().getPackageName()));
		    
		    changeSubmitButton  = (ImageView) changePasswordPanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_change_submit",
		    				"id", getActivity().getPackageName()));
		    // Each listener is given this fragment; what a click does is decided in those listener
		    // classes.
		    changeSubmitButton.setOnClickListener(new AccountMenuClickListener(this));
		    
		    changeCancelButton  = (ImageView) changePasswordPanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_cancle_submit",
		    				"id", getActivity().getPackageName()));
		    changeCancelButton.setOnClickListener(new ClearNameClickListener(this));
		    
		    // Focus changes on the new-password field go to a separate listener that also holds
		    // this fragment.
		    newPasswordInput.setOnFocusChangeListener(new NewPasswordFocusListener(this));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	
	/**
	 * Binds the bind-mobile form inside bindingMobilePanel. As with the password form, a null
	 * panel stops the block at its first lookup.
	 */
	private void bindBindingMobileViews(){
		try{
			final TextView tvAccount = (TextView) bindingMobilePanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_tv_account",
		    				"id", getActivity().getPackageName()));
			final TextView tvPhoneNum = (TextView) bindingMobilePanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_tv_phoneNum",
		    				"id", getActivity().getPackageName()));
			final TextView tvAuthCode = (TextView) bindingMobilePanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_tv_auth",
		    				"id", getActivity().getPackageName()));
			tvAccount.setTypeface(FontUtil.getTypeface(getActivity()));
			tvPhoneNum.setTypeface(FontUtil.getTypeface(getActivity()));
			tvAuthCode.setTypeface(FontUtil.getTypeface(getActivity()));
			
			tagIcon = (ImageView) bindingMobilePanel.findViewById(
	 				getActivity().getResources().getIdentifier(
	 						"kkk_tag",
	 				"id", getActivity().getPackageName()));
		    
		    bindingUsernameText  = (TextView) bindingMobilePanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_binding_username",
		    				"id", getActivity().getPackageName()));
		    bindingUsernameText.setTypeface(FontUtil.getTypeface(getActivity()));
		    
		    
		    phoneLayout  = (LinearLayout) bindingMobilePanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_phNum_ll",
		    				"id", getActivity().getPackageName()));
		    
		    phoneInput  = (EditText) bindingMobilePanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_binding_phNum",
		    				"id", getActivity().getPackageName()));
		    phoneInput.setTypeface(FontUtil.getTypeface(getActivity()));
		    
		    authCodeButton  = (TextView) bindingMobilePanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_binding_getAuthCode",
		    				"id", getActivity().getPackageName()));
		    authCodeButton.setTypeface(FontUtil.getTypeface(getActivity()));
		    // Tapping this view leads, through the listener, to requestAuthCode, and the same view
		    // is later handed to AuthCodeTask.
		    authCodeButton.setOnClickListener(new SecurityClickListener(this));
		    
		    authLayout  = (LinearLayout) bindingMobilePanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_yan_ll",
		    				"id", getActivity().getPackageName()));
		    authCodeInput  = (EditText) bindingMobilePanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_binding_authCode",
		    				"id", getActivity().getPackageName()));
		    authCodeInput.setTypeface(FontUtil.getTypeface(getActivity()));
		    
		    bindingSubmitButton  = (ImageView) bindingMobilePanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_binding_submit",
		    				"id", getActivity().getPackageName()));
		    // Submit and cancel for the binding form get their own listener objects, each holding
		    // this fragment.
		    bindingSubmitButton.setOnClickListener(new AccountSettingsClickListener(this));
		    
		    bindingCancelButton  = (ImageView) bindingMobilePanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_binding_cancle_btn",
		    				"id", getActivity().getPackageName()));
		    bindingCancelButton.setOnClickListener(new ResetFormClickListener(this));
		    
		    // The two focus listeners are attached last, so a failure anywhere earlier in the
		    // block leaves them unset.
		    phoneInput.setOnFocusChangeListener(new PhoneFocusListener(this));
		    authCodeInput.setOnFocusChangeListener(new AuthCodeFocusListener(this));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Binds the success view for password changes. changeSuccessText is kept in a field so that
	 * other code can set its text later.
	 */
	private void bindChangeSuccessViews(){
		try{
			changeSuccessBack  = (ImageView) changeSuccessPanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_change_success_back",
		    				"id", getActivity().getPackageName()));
			
			changeSuccessText  = (TextView) changeSuccessPanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_change_success_tv",
		    				"id", getActivity().getPackageName()));
			
			changeSuccessBack.setOnClickListener(new PrimaryFieldClickListener(this));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Binds the success view for mobile binding and keeps the title and text views in fields for
	 * whatever code fills them.
	 */
	private void bindBindingSuccessViews(){
		try{
			bindingSuccessBack  = (ImageView) bindingSuccessPanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_binding_success_back",
		    				"id", getActivity().getPackageName()));
			bindingTitle  = (TextView) bindingSuccessPanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_binding_title",
		    				"id", getActivity().getPackageName()));
			bindingSuccessText  = (TextView) bindingSuccessPanel.findViewById( 
					getActivity().getResources().getIdentifier("kkk_binding_success_tv",
		    				"id", getActivity().getPackageName()));
			bindingSuccessBack.setOnClickListener(new SecondaryFieldClickListener(this));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//提交更改密码
	void submitNewPassword(){
		// Starts ChangePasswordTask, which reports back through handler, only when every check
		// below passes. Each failure shows a toast and leaves the fields as typed.
		try{
			final String newPassword = newPasswordInput.getText().toString();
			
			// Checks run in this order and stop at the first failure. Example: "abc12" fails on
			// length 5, "abc_123" fails the pattern, "abc123" passes.
			if("".equals(newPassword)){
				Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
				
			}else if(newPassword.length() < 6){
				Toast.makeText(getActivity(), "密码必须在6-20位之间，只能包含字符、数字", Toast.LENGTH_SHORT).show();
				
			}else if(newPassword.length() > 20){
				Toast.makeText(getActivity(), "密码必须在6-20位之间，只能包含字符、数字", Toast.LENGTH_SHORT).show();
				
			}else if(!RegexUtil.matches(newPassword, "^[0-9a-zA-Z]+$")){
				Toast.makeText(getActivity(), "密码必须在6-20位之间，只能包含字符、数字", Toast.LENGTH_SHORT).show();
				
			}else if(newPassword.equals(currentPasswordText.getText().toString())){
				Toast.makeText(getActivity(), "新密码与原密码相同，请重新输入", Toast.LENGTH_SHORT).show();
				
			}else{
				final GameInfo gameInfo = SessionHolder.getGameInfo(getActivity());
				final String username = gameInfo.getUserInfo().getUser().getUsername();
				final String userToken = gameInfo.getUserInfo().getUser().getUserToken();
				final String oldPassword = currentPasswordText.getText().toString();
				// The username shown on the panel must equal the session username. Example: the
				// panel shows "player01" while the session user is "player02", so a toast appears
				// and no task starts.
				if(username ==  null || !username.equals(changeUsernameText.getText().toString())
					|| oldPassword == null){
					Toast.makeText(getActivity(), "请重新登陆...", Toast.LENGTH_SHORT).show();
				}else{
					// Runs in the background through execute. The token and username come from the
					// session, not from the form.
					new ChangePasswordTask(getActivity(),
							userToken,
							username,
							oldPassword,
			    				newPassword,
			    				fromId,
			    				gameId,
			    				handler).execute();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//请求验证码
	void requestAuthCode(){
		// Checks the account and phone, then starts an auth-code request whose type follows
		// unbound. Checks stop at the first failure, and their order mixes the two fields: empty
		// account, empty phone, account shorter than 6, phone not 11 characters, account longer
		// than 20, account pattern, phone digits. Example: account "abc" with phone "123" reports
		// the account length, not the phone.
		try{
			final String account = bindingUsernameText.getText().toString();
			final String phone = phoneInput.getText().toString();
			if("".equals(account)){
				Toast.makeText(getActivity(), "请输入账号", Toast.LENGTH_SHORT).show();
			}else if("".equals(phone)){
				Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
			}else if(account.length() < 6){
				Toast.makeText(getActivity(), "账号必须以字母或者数字，必须在6-20位之间", Toast.LENGTH_SHORT).show();
			}else if(phone.length() != 11){
				Toast.makeText(getActivity(), "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			}else if(account.length() > 20){
				Toast.makeText(getActivity(), "账号必须以字母或者数字，必须在6-20位之间", Toast.LENGTH_SHORT).show();
			}else if(!RegexUtil.matches(account, "^[0-9a-zA-Z]+$")){
				Toast.makeText(getActivity(), "账号必须以字母或者数字，必须在6-20位之间", Toast.LENGTH_SHORT).show();
				
			}else if(!RegexUtil.matches(phone, "^[0-9]+$")){
				Toast.makeText(getActivity(), "手机号码必须是数字", Toast.LENGTH_SHORT).show();
				
			}else{
				// unbound comes from the last refreshBindState. For example, no stored mobile
				// gives "1" and a stored mobile gives "2".
				String type = null;
				if(unbound){
					type = "1";
				}else{
					type = "2";
				}
				// Stored in authTask so that onStop and submitBindMobile can cancel it. A second
				// request replaces the reference without stopping the earlier task.
				authTask  = new  AuthCodeTask(getActivity(),
	    				account, 
	    				phone,
	    				type,
	    				fromId,
	    				gameId,
	    				authCodeButton);
				authTask.execute();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Acts only while the task is RUNNING; a task that is still PENDING or already FINISHED is
	 * left alone. The running flag is cleared before cancel(true), which also asks AsyncTask to
	 * interrupt its worker thread.
	 */
	final void cancelAuthRequest(){
		try{
			if(authTask != null && authTask.getStatus() == AsyncTask.Status.RUNNING){
				authTask.setRunning(false);
				authTask.cancel(true);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Stops any running auth-code task, then checks account, phone and code and starts
	 * BindMobileTask, which reports through handler. The order is: empty account, empty phone,
	 * empty code, account length 6 to 20, account pattern, phone digits. Here the phone is not
	 * required to be 11 characters, unlike in requestAuthCode.
	 */
	void submitBindMobile(){
		try{
			// Runs before any check, so even a submit that fails a check stops a running auth-code
			// task.
			cancelAuthRequest();
			final String account = bindingUsernameText.getText().toString();
			final String phone = phoneInput.getText().toString();
			final String authCode = authCodeInput.getText().toString();
			if("".equals(account)){
				Toast.makeText(getActivity(), "请输入账号", Toast.LENGTH_SHORT).show();
			}else if("".equals(phone)){
				Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
			}else if("".equals(authCode)){
				Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
			}else if(account.length() < 6){
				Toast.makeText(getActivity(), "账号必须以字母或者数字，必须在6-20位之间", Toast.LENGTH_SHORT).show();
			}else if(account.length() > 20){
				Toast.makeText(getActivity(), "账号必须以字母或者数字，必须在6-20位之间", Toast.LENGTH_SHORT).show();
			}else if(!RegexUtil.matches(account, "^[0-9a-zA-Z]+$")){
				Toast.makeText(getActivity(), "账号必须以字母或者数字，必须在6-20位之间", Toast.LENGTH_SHORT).show();
				
			}else if(!RegexUtil.matches(phone, "^[0-9]+$")){
				Toast.makeText(getActivity(), "手机号码必须是数字", Toast.LENGTH_SHORT).show();
				
			}else{
				String type = null;
				if(unbound){
					type = "1";
				}else{
					type = "2";
				}
				// Takes its type from unbound, like requestAuthCode. It also passes the static
				// AuthCodeTask.authType as it stands when this line runs.
				new BindMobileTask(getActivity(), 
	    				account, 
	    				phone,
	    				authCode,
	    				type, 
	    				AuthCodeTask.authType,
	    				fromId,
	    				gameId,
	    				handler).execute();
				// The task already holds the strings, so clearing the inputs does not change the
				// request. Clearing happens only when a task was started, never after a failed
				// check.
				phoneInput.setText("");
				authCodeInput.setText("");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Restores fromId and gameId and inflates the layout. Views are not bound here, because the
	 * panels are found through the activity in onResume, after this view is attached.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = null;
		// On a first creation this is null, so the constructor's values stay. After recreation it
		// is the only source, because the no-argument constructor leaves both ids null.
		if (savedInstanceState != null) {
			fromId = savedInstanceState.getString("fromId");
			gameId = savedInstanceState.getString("gameId");
		}
		try{
			// With a null root, the layout's root gets no parent layout parameters during
			// inflation; the fragment manager attaches the returned view to the container.
			layout = inflater.inflate(
					getActivity().getResources().getIdentifier(
							"kkk_fragment_account",
							"layout", getActivity().getPackageName()), null);		
			
		}catch(Exception e){
			// An empty View lets the fragment still return a view if inflation fails. Nothing from
			// this layout is then on screen for onResume to bind.
			layout = new View(getActivity());
			e.printStackTrace();
		}
		
	
		return layout;
	}
	
	/**
	 * The keys match those read in onCreateView. A null id is stored as null and read back as
	 * null.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fromId", fromId);
		outState.putString("gameId", gameId);
	}
	
	/**
	 * Rebuilds every view field and listener on each resume, so after the view is recreated the
	 * fields point at the new views. The five blocks run the same steps as the bind methods above.
	 * They are separate so that a failure in one group still lets the later groups try.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try{
			// Created before the lookups, because the first block calls refreshBindState, which
			// reads it.
			bindingStore = new BindingStore(getActivity());
			
			
			// Every later block searches inside panels found here, so this block has to come
			// first.
			try{
				menuPanel = (LinearLayout) getActivity().findViewById(
				 		getActivity().getResources().getIdentifier(
				 				"kkk_account_menu_panel",
				 				"id", getActivity().getPackageName()));
				
				changePasswordPanel = (LinearLayout) getActivity().findViewById(
				 		getActivity().getResources().getIdentifier(
				 				"kkk_change_password_panel",
				 				"id", getActivity().getPackageName()));
				
				changeSuccessPanel = (LinearLayout) getActivity().findViewById(
				 		getActivity().getResources().getIdentifier(
				 				"kkk_change_password_success_panel",
				 				"id", getActivity().getPackageName()));
				
				bindingMobilePanel = (LinearLayout) getActivity().findViewById(
				 		getActivity().getResources().getIdentifier(
				 				"kkk_binding_mobile_panel",
				 				"id", getActivity().getPackageName()));
				
				bindingSuccessPanel = (LinearLayout) getActivity().findViewById(
				 		getActivity().getResources().getIdentifier(
				 				"kkk_binding_mobile_success_panel",
				 				"id", getActivity().getPackageName()));				
				
				changePasswordButton = (Button) getActivity().findViewById(
			    		getActivity().getResources().getIdentifier("kkk_change_password",
			    				"id", getActivity().getPackageName()));
			    changePasswordButton.setTypeface(FontUtil.getTypeface(getActivity()));
			    changePasswordButton.setOnClickListener(new ChangePasswordClickListener(this));
			    
			    
			    bindingMobileButton = (Button) getActivity().findViewById(
			    		getActivity().getResources().getIdentifier("kkk_binding_mobile",
			    				"id", getActivity().getPackageName()));
			    bindingMobileButton.setTypeface(FontUtil.getTypeface(getActivity()));
			    // Sets unbound before the bind button gets its listener, matching the order in
			    // bindMenuViews.
			    refreshBindState();
			    bindingMobileButton.setOnClickListener(new PhoneBindClickListener(this));
			}catch(Exception ex){
				ex.printStackTrace();
			}	
			
			// Depends on changePasswordPanel from the first block. If that lookup failed, this
			// block stops at its first lookup.
			try{
				
				final TextView tvName  = (TextView) changePasswordPanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_tv_name",
			    				"id", getActivity().getPackageName()));
				final TextView tvPassword  = (TextView) changePasswordPanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_tv_password",
			    				"id", getActivity().getPackageName()));
				final TextView tvNewPassword  = (TextView) changePasswordPanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_tv_new_password",
			    				"id", getActivity().getPackageName()));
				tvName.setTypeface(FontUtil.getTypeface(getActivity()));
				tvPassword.setTypeface(FontUtil.getTypeface(getActivity()));
				tvNewPassword.setTypeface(FontUtil.getTypeface(getActivity()));
				
			   
			    changeUsernameText  = (TextView) changePasswordPanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_change_username",
			    				"id", getActivity().getPackageName()));
			    changeUsernameText.setTypeface(FontUtil.getTypeface(getActivity()));
			    
			    
			    // Uses the same resource name as the menu button. Searching only inside
			    // changePasswordPanel picks the view that belongs to that panel.
			    currentPasswordText  = (TextView) changePasswordPanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_change_password",
			    				"id", getActivity().getPackageName()));
			    currentPasswordText.setTypeface(FontUtil.getTypeface(getActivity()));
			    
			    
			    newPasswordLayout  = (LinearLayout) changePasswordPanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_change_new_password_ll",
			    				"id", getActivity().getPackageName()));
			    
			    newPasswordInput = (EditText) changePasswordPanel.findViewById(
			    		getActivity().getResources().getIdentifier("kkk_change_new_password",
			    				"id", getActivity().getPackageName()));
			    
			    changeSubmitButton  = (ImageView) changePasswordPanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_change_submit",
			    				"id", getActivity().getPackageName()));
			    changeSubmitButton.setOnClickListener(new AccountMenuClickListener(this));
			    
			    changeCancelButton  = (ImageView) changePasswordPanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_cancle_submit",
			    				"id", getActivity().getPackageName()));
			    changeCancelButton.setOnClickListener(new ClearNameClickListener(this));
			    
			    newPasswordInput.setOnFocusChangeListener(new NewPasswordFocusListener(this));
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			// Needs bindingMobilePanel from the first block. The focus listeners at its end are
			// skipped by any earlier failure in the block.
			try{
				final TextView tvAccount = (TextView) bindingMobilePanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_tv_account",
			    				"id", getActivity().getPackageName()));
				final TextView tvPhoneNum = (TextView) bindingMobilePanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_tv_phoneNum",
			    				"id", getActivity().getPackageName()));
				final TextView tvAuthCode = (TextView) bindingMobilePanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_tv_auth",
			    				"id", getActivity().getPackageName()));
				tvAccount.setTypeface(FontUtil.getTypeface(getActivity()));
				tvPhoneNum.setTypeface(FontUtil.getTypeface(getActivity()));
				tvAuthCode.setTypeface(FontUtil.getTypeface(getActivity()));
				
				
				tagIcon = (ImageView) bindingMobilePanel.findViewById(
		 				getActivity().getResources().getIdentifier(
		 						"kkk_tag",
		 				"id", getActivity().getPackageName()));
			    
			    bindingUsernameText  = (TextView) bindingMobilePanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_binding_username",
			    				"id", getActivity().getPackageName()));
			    bindingUsernameText.setTypeface(FontUtil.getTypeface(getActivity()));
			    
			    
			    phoneLayout  = (LinearLayout) bindingMobilePanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_phNum_ll",
			    				"id", getActivity().getPackageName()));
			    
			    phoneInput  = (EditText) bindingMobilePanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_binding_phNum",
			    				"id", getActivity().getPackageName()));
			    phoneInput.setTypeface(FontUtil.getTypeface(getActivity()));
			    
			    authCodeButton  = (TextView) bindingMobilePanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_binding_getAuthCode",
			    				"id", getActivity().getPackageName()));
			    authCodeButton.setTypeface(FontUtil.getTypeface(getActivity()));
			    authCodeButton.setOnClickListener(new SecurityClickListener(this));
			    
			    authLayout  = (LinearLayout) bindingMobilePanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_yan_ll",
			    				"id", getActivity().getPackageName()));
			    authCodeInput  = (EditText) bindingMobilePanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_binding_authCode",
			    				"id", getActivity().getPackageName()));
			    authCodeInput.setTypeface(FontUtil.getTypeface(getActivity()));
			    
			    bindingSubmitButton  = (ImageView) bindingMobilePanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_binding_submit",
			    				"id", getActivity().getPackageName()));
			    bindingSubmitButton.setOnClickListener(new AccountSettingsClickListener(this));
			   
			    bindingCancelButton  = (ImageView) bindingMobilePanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_binding_cancle_btn",
			    				"id", getActivity().getPackageName()));
			    bindingCancelButton.setOnClickListener(new ResetFormClickListener(this));
			    
			    phoneInput.setOnFocusChangeListener(new PhoneFocusListener(this));
			    authCodeInput.setOnFocusChangeListener(new AuthCodeFocusListener(this));
			    
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			
			// Needs changeSuccessPanel from the first block; only the back view gets a listener.
			try{
				changeSuccessBack  = (ImageView) changeSuccessPanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_change_success_back",
			    				"id", getActivity().getPackageName()));
				
				changeSuccessText  = (TextView) changeSuccessPanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_change_success_tv",
			    				"id", getActivity().getPackageName()));				
				
				changeSuccessBack.setOnClickListener(new PrimaryFieldClickListener(this));
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			
			// Needs bindingSuccessPanel from the first block; the title and text views are only
			// stored here.
			try{
				bindingSuccessBack  = (ImageView) bindingSuccessPanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_binding_success_back",
			    				"id", getActivity().getPackageName()));				
				bindingTitle  = (TextView) bindingSuccessPanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_binding_title",
			    				"id", getActivity().getPackageName()));				
				bindingSuccessText  = (TextView) bindingSuccessPanel.findViewById( 
						getActivity().getResources().getIdentifier("kkk_binding_success_tv",
			    				"id", getActivity().getPackageName()));
				bindingSuccessBack.setOnClickListener(new SecondaryFieldClickListener(this));
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Cancels a running auth-code task once the fragment stops, so it does not keep working while
	 * the fragment is not visible.
	 */
	@Override
	public void onStop() {
		super.onStop();
		cancelAuthRequest();
	}	
	
	
	/**
	 * Tag passed to LogUtil.
	 */
	private final static String TAG = "AccountFragment";
	
	/**
	 * Created with the instance, before any constructor body runs, so it exists for every task
	 * started later. Tasks and refreshBindState post to it, and AccountResultHandler is given this
	 * fragment.
	 */
	Handler handler = new AccountResultHandler(this);
}
