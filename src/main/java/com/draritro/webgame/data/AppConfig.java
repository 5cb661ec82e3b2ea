package com.draritro.webgame.data;

public class AppConfig {
	/** Parent folder of the apps' private folders; WebGameConnect sets it from the running app. */
	public static String dataDir = "/data/data/";
	public static String accountFileName = "kkk_account.properties";
}
