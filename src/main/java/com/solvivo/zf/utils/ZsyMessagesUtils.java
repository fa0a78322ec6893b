/*
 * Truncates text containing "[" by a weighted cost per bracket-split piece; text without "[" is
 * returned unchanged.
 */
package com.solvivo.zf.utils;

public class ZsyMessagesUtils {
	/**
	 * 固定消息长度
	 */
	public static String getFixedLengthContent(String content) {
		String fixedLengthContent;
		int MAX_LENGTH = 200;
		if(content.contains("[")){
			String[] mm = content.split("\\[");
			String[] list = new String[mm.length];
			int length = 0;	//翻译后的字符长度
			int realLeftLength = 0;//真实的显示出来的文字长度
			StringBuilder fixedLength = new StringBuilder();
			for(int i=0;i<mm.length;i++){
				if(i==0){
					list[i] = mm[i];
				}else{
					list[i] = "["+mm[i];
				}
				int index1 = mm[i].indexOf("]");
				int index2 = mm[i].indexOf("[");
				// Split pieces hold no "[", so index2 is -1. The first piece "hi" costs
				// 45+16*1=61, and "abc]de" also costs 61.
				int preLength = index1 - index2 + 1;
				length = length + (45+16*(mm[i].length()-preLength));
				// A piece is kept whole while the running total is still under 200, and "..." is
				// added when the full total exceeds 200.
				if(realLeftLength < MAX_LENGTH){//在没有超过字数的情况下执行
					realLeftLength = realLeftLength + (45+16*(mm[i].length()-preLength));
					fixedLength.append(list[i]);
				}
			}
			if(length > MAX_LENGTH){
				fixedLength.append("...");
			}
			fixedLengthContent = fixedLength.toString();
		}else{
			fixedLengthContent = content;
		}
		return fixedLengthContent;
	}
}
