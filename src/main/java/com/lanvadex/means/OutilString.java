package com.lanvadex.means;

public class OutilString {

	// 配置文件，在 assets 目录下
	public static final String CONFIG_FILE = "config.properties";
}
