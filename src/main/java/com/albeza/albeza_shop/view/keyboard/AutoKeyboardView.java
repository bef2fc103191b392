/*
 * Repaints the X key and the delete key of small keyboards on top of the stock key drawing. onDraw
 * lets the base view paint first, then hands the key list to drawNumKeyboardKeys. For each
 * matching key, that method paints a grey background from drawKeyBackground, then either the "X"
 * label from drawKeyText or the delete icon from drawDeleteButton. The icon's scaled rectangle is
 * worked out on the first draw and kept in a field for later draws.
 */
package com.albeza.albeza_shop.view.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABPixelUtil;

import java.util.List;

/**
 * 键盘,兼容自动绘制 特殊 按钮
 */
public class AutoKeyboardView extends KeyboardView {
	

    private final static int KEYCODE_X=88;//X 键

	// 有关 键盘删除键图片
	private Drawable mDeleteDrawable;
	/**
	 * Cached icon bounds, in view pixels. They are computed once from the first delete key drawn
	 * and reused while the rectangle stays non-empty.
	 */
	private Rect mDeleteDrawRect;
	// 按键及按键背景色和文字
	private Drawable mDeleteBackgroundColor;

	public AutoKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The base view draws every key first, so the custom painting below lands on top and hides
		// the stock look of the two special keys.
		super.onDraw(canvas); 
		Keyboard softKeyboard = getKeyboard();
		if (softKeyboard == null) {
			return;
		}
		this.drawNumKeyboardKeys(canvas, softKeyboard.getKeys());
	}

	private void drawKeyboardKeys(Canvas canvas,List<Keyboard.Key> keys) { 

		if (keys == null || keys.size() <= 0 || keys.size() == 12) { 
			return;
		} 
		Paint textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		textPaint.setAntiAlias(true);
		for (Keyboard.Key key : keys) {

			if (key.codes[0] == KEYCODE_X || key.codes[0] == Keyboard.KEYCODE_DELETE) {
			    textPaint.setColor(getContext().getResources()
						.getColor(R.color.keyboard_grav_bg));
				float left = key.x;
				float top = key.y;
				float right = key.x + key.width;
				float bottom = key.y + key.height + ABPixelUtil.dp2px(CustomApplcation.getInstance(), 1.0F);
				RectF rectF = new RectF(left, top, right, bottom);
				canvas.drawRoundRect(rectF, ABPixelUtil.dp2px(MyApplication.getInstance(), 1.0F), ABPixelUtil.dp2px(MyApplication.getInstance(), 1.0F), textPaint);
				if(key.codes[0] ==  KEYCODE_X){ 
					Paint pt = new Paint();
					pt.setTextAlign(Paint.Align.CENTER);
					pt.setColor(getContext().getResources().getColor(R.color.keyboard_black_bg));
					pt.setAntiAlias(true);
					pt.setTextSize(60);	
					Paint.FontMetricsInt fontMetrics = pt.getFontMetricsInt(); 
					int baseline = (int) ((rectF.bottom + rectF.top - fontMetrics.bottom - fontMetrics.top) / 2); 
					canvas.drawText("X", rectF.centerX(), baseline, pt);
				}else if(key.codes[0] == Keyboard.KEYCODE_DELETE){ 
					// 绘制删除键
					Drawable deleteDbtn = getContext().getResources().getDrawable(R.drawable.keyboard_num_delete);

					deleteDbtn.setBounds(key.x + key.width/4 + ABPixelUtil.dp2px(CustomApplcation.getInstance(), 10.0F),
										key.y + ABPixelUtil.dp2px(MyApplication.getInstance(), 15.0F),
										key.x + key.width - key.width/4 - ABPixelUtil.dp2px(CustomApplcation.getInstance(), 10.0F),
										key.y + key.height - ABPixelUtil.dp2px(MyApplication.getInstance(), 14.0F));
					deleteDbtn.draw(canvas);
				}
			} 
		}	

	}

	/**
	 * Draws the key label in black at a fixed text size of 60 pixels, centred in the key. The key
	 * must carry a label: a null label throws on the next line.
	 */
	private void drawKeyText(Keyboard.Key key,Canvas canvas){
		String txt = key.label.toString();
		float left = key.x;
		float top = key.y;
		float right = key.x + key.width;
		float bottom = key.y + key.height + ABPixelUtil.dp2px(CustomApplcation.getInstance(), 1.0F);
		RectF rectF = new RectF(left, top, right, bottom);
		Paint pt = new Paint();
		pt.setTextAlign(Paint.Align.CENTER);
		pt.setColor(getContext().getResources().getColor(R.color.keyboard_black_bg));
		pt.setAntiAlias(true);
		pt.setTextSize(60);	
		Paint.FontMetricsInt fontMetrics = pt.getFontMetricsInt(); 
		// Puts the text's vertical centre on the rectangle's centre. With top 0, bottom 100,
		// fontMetrics.top -56 and bottom 15, the baseline is (100 + 0 - 15 + 56) / 2 = 70, so the
		// glyphs span 14 to 85.
		int baseline = (int) ((rectF.bottom + rectF.top - fontMetrics.bottom - fontMetrics.top) / 2); 
		canvas.drawText(txt, rectF.centerX(), baseline, pt);
	}
	
	/**
	 * Fills the key area with one solid colour. It covers the key itself, before its label or icon
	 * is drawn.
	 */
	private void drawKeyBackground(Keyboard.Key key,Canvas canvas,int color){
		ColorDrawable keyboardSpecialBackground=new ColorDrawable(color);
		// The bottom edge reaches 1dp below the key, matching the rectangle that drawKeyText
		// centres on.
		keyboardSpecialBackground.setBounds(
				key.x, key.y,
				key.x + key.width,
				key.y + key.height + ABPixelUtil.dp2px(CustomApplcation.getInstance(), 1.0F));
		keyboardSpecialBackground.draw(canvas);
	}
	
	
	/** 绘制删除按键 */
	private void drawDeleteButton(Keyboard.Key key, Canvas canvas) {
		// The drawable is looked up again on every draw; only the rectangle is cached.
		mDeleteDrawable = getContext().getResources().getDrawable(
				R.drawable.keyboard_num_delete);
		if(mDeleteDrawable ==null){
			return ;
		}
		// The first call computes the rectangle from this key. Later calls reuse it even if a
		// different delete key is passed.
		if (mDeleteDrawRect ==null || mDeleteDrawRect.isEmpty()) {
			 
			LogUtils.d("rawDeleteButton","========rawDeleteButton");
			
			// 在按键范围内按原图比例缩放删除图标并居中
			int intrinsicWidth = mDeleteDrawable.getIntrinsicWidth();
			int intrinsicHeight = mDeleteDrawable.getIntrinsicHeight();
			int drawableWidth = intrinsicWidth;
			int drawableHeight = intrinsicHeight;
			// Shrinks the icon to fit while keeping its aspect ratio. With an intrinsic size of
			// 120x80 in a 90x50 key, the width step gives 90x60, then the height step gives 75x50.
			if (intrinsicWidth > key.width) {
				drawableHeight = key.width * intrinsicHeight / intrinsicWidth;
				drawableWidth = key.width;
			}
			if (drawableHeight > key.height) {
				drawableWidth = intrinsicWidth * key.height / intrinsicHeight;
				drawableHeight = key.height;
			} 
			// Centres the scaled icon. In the example above, the left edge is key.x + (90 - 75) /
			// 2 = key.x + 7.
			int left = key.x + (key.width - drawableWidth) / 2;
			int top = key.y + (key.height - drawableHeight) / 2;
			mDeleteDrawRect = new Rect(left, top, left + drawableWidth, top
					+ drawableHeight);
		}

		if (mDeleteDrawRect!=null && !mDeleteDrawRect.isEmpty()) {
			mDeleteDrawable.setBounds(mDeleteDrawRect.left, mDeleteDrawRect.top,
					mDeleteDrawRect.right, mDeleteDrawRect.bottom);
			mDeleteDrawable.draw(canvas);
		}
	}

	/**
	 * Only keyboards with 1 to 12 keys are touched; empty, null or larger key lists are left
	 * exactly as the base view drew them.
	 */
	private void drawNumKeyboardKeys(Canvas canvas,List<Keyboard.Key> keys){
        
		if (keys == null || keys.size() <= 0 ) { 
			return;
		}
		if( keys.size() > 12 ){
			return;
		}
		 
		
		for (Keyboard.Key key : keys) {

			// Only the first code of each key is checked, so a key matches on its primary code
			// alone.
			if (key.codes[0] == KEYCODE_X) { 
				this.drawKeyBackground(key, canvas,
						getContext().getResources().getColor(R.color.keyboard_grav_bg));
				this.drawKeyText(key, canvas);
				
			} else if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
				this.drawKeyBackground(key, canvas,
						getContext().getResources().getColor(R.color.keyboard_grav_bg));
				this.drawDeleteButton(key, canvas);
			}
		}
	}
}
