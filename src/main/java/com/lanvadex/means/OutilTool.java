package com.lanvadex.means;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class OutilTool {

	// Loads an asset into a Properties; it stays empty when the asset can't be read.
	public static Properties readPropertites(Context context, String fileName) {
		Properties properties = new Properties();
		try (InputStream in = context.getAssets().open(fileName)) {
			properties.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties;
	}
}
