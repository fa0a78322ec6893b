/*
 * Shows a gallery of images in which the selected item's siv_bg view, when it is an
 * ImageViewTouchBase, can be pinch-zoomed, double-tap zoomed and panned. A scroll pans the zoomed
 * image until its edge reaches the screen, then hands over to Gallery's own scrolling so the user
 * can move to a neighbour. A fling with little vertical travel pages left or right through
 * Gallery's key handling. The imageView field is shared by these handlers and is refreshed from
 * the selected view on touch and scroll. Zoom state is reported to a HeaderVisibile callback as
 * level 0 (scale at most 1), 1 (in between) or 2 (at or above mMaxZoom). Screen size and the
 * current image URL are read from NewPicBrowseActivity statics.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ProgressBar;

import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.NewPicBrowseActivity;
import com.solvivo.zf.utils.StringUtils;

import java.util.Date;

public class SolvivoGallery extends Gallery {
	private ImageViewTouchBase imageView;
	private GestureDetector gestureScanner;

	private HeaderVisibile headerVisibile;

	public Date timeOnScroll = new Date();

	public Date timeOnFling = new Date();

	private ProgressBar progressBar;

	/**
	 * Installs no touch listener or gesture detector, so pinch and double-tap zoom only work when
	 * the view is built through the (Context, AttributeSet) constructor.
	 */
	public SolvivoGallery(Context context) {
		super(context);
	}

	public SolvivoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// onTouchEvent feeds events to this detector, which drives onDoubleTap.
		gestureScanner = new GestureDetector(new MySimpleGesture());
		setOnTouchListener(new OnTouchListener() {
			// --------------缩放相关功能
			private float baseValue, originalScale;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏头菜单和底菜单
				if (headerVisibile != null) {
					// Both calls run on every touch event, before any zoom handling.
					headerVisibile.ShowHeader();
					headerVisibile.HideHeader();
				}

				View view = getSelectedView().findViewById(R.id.siv_bg);
				if (view instanceof ImageViewTouchBase) {
					imageView = (ImageViewTouchBase) view;
					// A new gesture resets the pinch baseline to the image's current scale.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						baseValue = 0;
						originalScale = imageView.getScale();
					}
					// When a finger lifts, the baseline is reset so a later two-finger move starts
					// a new pinch from the current scale.
					if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
						baseValue = 0;
						originalScale = imageView.getScale();
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2 && imageView.scaleabled) {

						// 双指操作 缩小和放大
						if (event.getPointerCount() == 2 && imageView.scaleabled) {
							float x = event.getX(0) - event.getX(1);
							float y = event.getY(0) - event.getY(1);

							float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离

							// The first two-finger move only records the distance; zooming starts
							// on the next move.
							if (baseValue == 0) {
								baseValue = value;
							} else {
								// For example, fingers 200 px apart at the start and 300 px now
								// give 1.5; with originalScale 1.2 the target is 1.8.
								float scale = value / baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。

								// Targets below 1 are skipped, so a pinch cannot shrink the image
								// under its base size. The pivot getX(1) + x equals getX(0), the
								// first finger's position.
								if (scale * originalScale >= 1) {
									imageView.zoomTo(originalScale * scale, event.getX(1) + x, event.getY(1) + y);

								}
								// The first zoom step on an image that is not yet full-size
								// requests the full-size version into imageView, then marks it so
								// the request is made once.
								if (!imageView.isOriginal()) {
									SolvivoApp.getSelf().getRemoteImageManager()
											.download(StringUtils.getImgPath(NewPicBrowseActivity.currentURL, -1, -1), imageView, -1000, progressBar, false);
									imageView.setOriginal(true);
								}
								if (imageView.getScale() >= imageView.mMaxZoom) {
									headerVisibile.SetButtomEnabled(2);
								}
								if (imageView.getScale() <= 1) {
									headerVisibile.SetButtomEnabled(0);
								}
							}

						}

					}
				}

				// Returning false lets the event go on to onTouchEvent, so the gesture detector
				// and Gallery scrolling still see it.
				return false;
			}

		});
	}

	public SolvivoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	// ----------------缩放相关功能结束

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		long l = new Date().getTime() - timeOnScroll.getTime();
		View view = getSelectedView().findViewById(R.id.siv_bg);
		if (view instanceof ImageViewTouchBase) {
			imageView = (ImageViewTouchBase) view;

			// -----------------------------------

			if (imageView.getScale() <= 1) {
				headerVisibile.SetButtomEnabled(0);
			} else if (imageView.getScale() > 1 && imageView.getScale() < imageView.mMaxZoom) {
				headerVisibile.SetButtomEnabled(1);
			} else {
				headerVisibile.SetButtomEnabled(2);
			}
			// -----------------------------------------------------

			float w = 0, h = 0;
			// With no bitmap, w and h stay 0, the image counts as fitting, and Gallery scrolls
			// normally.
			if (imageView.mBitmapDisplayed.getBitmap() != null) {
				w = w + imageView.getScale() * imageView.mBitmapDisplayed.getBitmap().getWidth();
			}
			if (imageView.mBitmapDisplayed.getBitmap() != null) {
				h = h + imageView.getScale() * imageView.mBitmapDisplayed.getBitmap().getHeight();
			}
			// For example, a 400x300 bitmap at scale 2 is 800x600; on a 720-wide screen it does
			// not fit, so the pan branch below handles the scroll.
			if ((int) w <= NewPicBrowseActivity.screenWidth && ((int) h) <= NewPicBrowseActivity.screenHeight) {
				super.onScroll(e1, e2, distanceX, distanceY);// 封装好的 一张图
			} else {
				// 判断图片是否滑动到头

				RectF r = new RectF(0, 0, imageView.mBitmapDisplayed.getBitmap().getWidth(), imageView.mBitmapDisplayed.getBitmap().getHeight());

				imageView.mDisplayMatrix.mapRect(r);

				Rect rr = new Rect();
				imageView.getGlobalVisibleRect(rr);

				// A negative distanceX means the finger is moving right. If the image's left edge
				// is already on screen, or the view no longer reaches the right edge because the
				// gallery has shifted, Gallery scrolls instead of the image panning.
				if (distanceX < 0) {
					// 左滑 并且 最左边了 到最左边了
					if (r.left >= 0) {
						super.onScroll(e1, e2, distanceX, distanceY);// 封装好的
					} else if (rr.right < NewPicBrowseActivity.screenWidth)
					{// 右侧还有空余 允许切换
						super.onScroll(e1, e2, distanceX, distanceY);// 封装好的
					} else {
						// 判断是否滑动到头
						if (distanceX < r.left) {
							// Clamps the pan so the left edge stops at 0: with r.left = -30 and
							// distanceX = -50, distanceX becomes -30 and panBy moves the image 30
							// px right.
							distanceX = r.left;// 滑出去多少，补回来多少
						}
						// Vertical panning happens only when the image overflows in the direction
						// of travel, and it is clamped the same way; otherwise only the horizontal
						// part is applied.
						if (r.top < 0 && distanceY < 0 || r.bottom > NewPicBrowseActivity.screenHeight && distanceY > 0) {// 上下超出屏幕时，限制纵向滑动距离

							if (distanceY < 0) {
								if (distanceY < r.top) {
									distanceY = r.top;
								}
							} else if (distanceY > 0) {
								if (distanceY > r.bottom - NewPicBrowseActivity.screenHeight) {
									// For example, r.bottom = 1400 on a 1280-high screen with
									// distanceY = 200 gives 120, bringing the bottom edge exactly
									// to the screen edge.
									distanceY = r.bottom - NewPicBrowseActivity.screenHeight;
								}
							}
							imageView.panBy(-distanceX, -distanceY);
						} else {
							imageView.panBy(-distanceX, 0);
						}

					}
				} else if (distanceX > 0) {

					// 右滑 并且 最右边了 到最右边了
					if (r.right <= NewPicBrowseActivity.screenWidth) {
						super.onScroll(e1, e2, distanceX, distanceY);// 封装好的
					} else if (rr.left > 0)
					{// 左侧还有空余 允许切换
						super.onScroll(e1, e2, distanceX, distanceY);// 封装好的
					} else {
						// 判断是否滑动到头
						if (distanceX > r.right - NewPicBrowseActivity.screenWidth) {
							// For example, r.right = 760 on a 720-wide screen with distanceX = 100
							// gives 40, so the right edge lands on the screen edge.
							distanceX = r.right - NewPicBrowseActivity.screenWidth;// 滑出去多少，补回来多少
						}
						if (r.top < 0 && distanceY < 0 || r.bottom > NewPicBrowseActivity.screenHeight && distanceY > 0) {// 上下超出屏幕时，限制纵向滑动距离

							if (distanceY < 0) {
								if (distanceY < r.top) {
									distanceY = r.top;
								}
							} else if (distanceY > 0) {
								if (distanceY > r.bottom - NewPicBrowseActivity.screenHeight) {
									distanceY = r.bottom - NewPicBrowseActivity.screenHeight;
								}
							}
							imageView.panBy(-distanceX, -distanceY);
						} else {
							imageView.panBy(-distanceX, 0);
						}
					}
				}

			}

		} else {
			// The selected item is not a zoomable image, so Gallery handles the scroll unchanged.
			super.onScroll(e1, e2, distanceX, distanceY);
		}

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		long l = new Date().getTime() - timeOnFling.getTime();
		// 水平滑动时切换图片
		if (Math.abs(e2.getY() - e1.getY()) < 150) {
			if (e2.getX() > e1.getX()) {
				return super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			} else {
				return super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}

		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Null unless the two-argument constructor ran.
		if (gestureScanner != null) {
			gestureScanner.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Toggles zoom on a double tap: a zoomed image returns to scale 1, and any other image zooms
	 * to 2, both about the screen centre. Before zooming in it requests the full-size image once,
	 * as the pinch path does.
	 */
	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

		// 按两下的第二下Touch down时触发

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			View view = getSelectedView().findViewById(R.id.siv_bg);
			if (view instanceof ImageViewTouchBase) {
				if (imageView.scaleabled) {
					imageView = (ImageViewTouchBase) view;
					if (imageView.getScale() > 1) {
						headerVisibile.SetButtomEnabled(0);
						imageView.zoomTo(1, NewPicBrowseActivity.screenWidth / 2, NewPicBrowseActivity.screenHeight / 2, 200);
					} else {
						headerVisibile.SetButtomEnabled(1);
						if (!imageView.isOriginal()) {// 加载原图
							SolvivoApp.getSelf().getRemoteImageManager()
									.download(StringUtils.getImgPath(NewPicBrowseActivity.currentURL, -1, -1), imageView, -1000, progressBar, false);
							imageView.setOriginal(true);
						}
						
						imageView.zoomTo(2, NewPicBrowseActivity.screenWidth / 2, NewPicBrowseActivity.screenHeight / 2, 200);
					}
				}

			}

			// Always reports the double tap as handled.
			return true;
		}

	}

	/**
	 * Implemented by the host. SetButtomEnabled receives the zoom level 0, 1 or 2 described above.
	 */
	public interface HeaderVisibile {
		public void ShowHeader();

		public void HideHeader();

		public void SetButtomEnabled(int imageOriginalSize);
	}

	public void setHeaderVisibile(HeaderVisibile headerVisibile) {
		this.headerVisibile = headerVisibile;
	}
	
}
