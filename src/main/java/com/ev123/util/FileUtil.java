/*
 * Checks for and creates files; createFile leaves an existing file alone and only logs an
 * IOException.
 */
package com.ev123.util;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	public static boolean isExistFile(String path) {
		return new File(path).exists();
	}

	public static void createFile(String path) {
		try {
			new File(path).createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
