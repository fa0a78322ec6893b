/*
 * A Callable, so each picture can be submitted to an executor and its result read from the Future.
 */
package com.solvivo.zf.activity;

import com.solvivo.zf.net.HttpApi;

import java.util.concurrent.Callable;

/**
 * 上传一张图片：成功返回“图片地址,name”（name 为调用方给的图片类别，如“室内图”），失败返回 name。
 * 与各发布页内的 GetPicUrl 相同，供发布、笔记页共用。
 */
public class GetPicUrl implements Callable<String> {
	private String path;
	private String name;

	public GetPicUrl(String path, String name) {
		this.path = path;
		this.name = name;
	}

	@Override
	public String call() {
		try {
			String url = HttpApi.uploadFile(path);
			// Any answer not starting with "http:" counts as failure, as does an exception; both
			// end in name alone, with no comma.
			if (url.startsWith("http:")) {
				return url + "," + name;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}
}
