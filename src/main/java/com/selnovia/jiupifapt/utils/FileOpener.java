/*
 * Opens a file with whatever app handles its MIME type, through an ACTION_VIEW intent. From
 * Android N the file is shared as a content URI from a FileProvider whose authority is the package
 * name plus ".provider"; older versions use a plain file URI.
 */
package com.selnovia.jiupifapt.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * 用系统中能处理该类型的应用打开文件（或下载目录），例如素材图片下载完成后打开所在目录
 */
public class FileOpener {
	private Context context;

	public FileOpener(Context context) {
		this.context = context;
	}

	public void open(File file, String mimeType) {
		try {
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
			else
				uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, mimeType);
			// NEW_TASK lets a non-Activity context start the activity, and the read grant lets the
			// receiving app read the content URI.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(intent);
		} catch (Exception e) {
			// 没有能打开的应用，或文件不在可共享的目录下
			Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
