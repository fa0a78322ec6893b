/*
 * Callback through which a ZFDetail object is handed to the implementing listener.
 */
package com.solvivo.zf.utils;

import com.solvivo.zf.entity.ZFDetail;

public interface MyCallBacks
{
	public void getZFDetail(ZFDetail detail);
}
