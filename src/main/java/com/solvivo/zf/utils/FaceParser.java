/*
 * Replaces emoticon text in a CharSequence with inline images loaded from assets. init(context)
 * must run first. It reads two string-array resources into static fields, builds a
 * text-to-asset-path map and a FaceModel list from them, and compiles a regex alternation of all
 * the texts. addFaceSpans then scans text with that regex, looks up the asset path for each match,
 * decodes the image and scales it to a FACE_IMG_SIZE square, and attaches an ImageSpan over the
 * match. All state is static, so a second init replaces what every caller sees.
 */
package com.solvivo.zf.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.FaceModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceParser
{
	/**
	 * Stays null until init is called; getInstance never creates it.
	 */
	private static FaceParser mInstance;
	public static ArrayList<FaceModel> faceModels;
	public static String[] mFaceTexts;
	public static HashMap<String, String> mFaceToPath;
	public static final int FACE_IMG_SIZE = 45;
	public static Pattern mPattern;
	private static Context mContext;

	public static FaceParser getInstance()
	{
		return mInstance;
	}

	public static void init(Context context)
	{
		mInstance = new FaceParser(context);
	}

	private FaceParser(Context context)
	{
		// Order matters: mFaceTexts must be loaded before buildFaceToRes and buildPattern, because
		// both read it.
		mContext = context;
		mFaceTexts = mContext.getResources().getStringArray(R.array.face_texts);
		mFaceToPath = buildFaceToRes();
		mPattern = buildPattern();
	}

	private HashMap<String, String> buildFaceToRes()
	{
		faceModels = new ArrayList<FaceModel>();
		String[] smileyIconNames = mContext.getResources().getStringArray(R.array.face_imgs);
		// The two arrays are paired by index, so a length mismatch would join texts to the wrong
		// images; the code fails at once instead.
		if (smileyIconNames.length != mFaceTexts.length)
			throw new IllegalStateException("Smiley resource ID/text mismatch");
		int iconNum = smileyIconNames.length;
		HashMap<String, String> faceToPaths = new HashMap<String, String>(iconNum);
		for (int i = 0; i < iconNum; i++)
		{
			// Example: an icon name "smile" maps to the asset path "face/smile.png".
			String iconFileName = "face/" + smileyIconNames[i] + ".png";
			// A repeated text keeps only its last path in the map, but faceModels still gets one
			// entry per index.
			faceToPaths.put(mFaceTexts[i], iconFileName);
			FaceModel faceModel = new FaceModel();
			faceModel.faceText = mFaceTexts[i];
			faceModel.faceImgPath = iconFileName;
			faceModels.add(faceModel);
		}
		return faceToPaths;
	}

	public static Bitmap getImageFromAssets(Context context, String fileName)
	{
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try
		{
			InputStream is = am.open(fileName);
			image = decodeStream(is);
			is.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return image;
	}

	public static Bitmap decodeStream(InputStream picStream)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 4;
		return BitmapFactory.decodeStream(picStream);
	}

	public static Bitmap ZoomToFixShape(Bitmap pic1, int w, int h)
	{
		int bitH = pic1.getHeight();
		int bitW = pic1.getWidth();
		Matrix mMatrix = new Matrix();
		// Each axis has its own factor, so the aspect ratio is not kept; a 90x60 bitmap scaled to
		// 45x45 uses 0.5 and 0.75.
		float scoleW = (float) w / (float) bitW;
		float scoleH = (float) h / (float) bitH;
		mMatrix.reset();
		mMatrix.postScale(scoleW, scoleH);
		return Bitmap.createBitmap(pic1, 0, 0, bitW, bitH, mMatrix, true);
	}

	private Pattern buildPattern()
	{
		// Build a regex that looks like (:-)|:-(|...), but escaping the smiley
		// strings so they are not treated as regex metacharacters.
		StringBuilder patternString = new StringBuilder(mFaceTexts.length * 3);
		patternString.append('(');
		for (String s : mFaceTexts)
		{
			// Pattern.quote wraps each text in \Q...\E so that characters like ')' match
			// literally; the texts ":)" and ":(" give (\Q:)\E|\Q:(\E).
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Replace the extra '|' with a ')'
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		return Pattern.compile(patternString.toString());
	}

	public static CharSequence addFaceSpans(CharSequence text)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		// Alternatives are tried in array order at each position, so when one text is a prefix of
		// another, the one earlier in the resource array wins.
		while (matcher.find())
		{
			String imgPath = mFaceToPath.get(matcher.group());
			// The image is read from assets again for every match; nothing is cached between
			// matches.
			Bitmap bitmap = getImageFromAssets(mContext, imgPath);
			bitmap = ZoomToFixShape(bitmap, FACE_IMG_SIZE, FACE_IMG_SIZE);
			// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the match outside the image
			// span.
			builder.setSpan(new ImageSpan(mContext, bitmap), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
