/*
 * Draws a ring of 20 dots around a centered background bitmap and lights them one by one after a
 * finger lift. The lift starts a java.util.Timer that posts a message every 40 ms to a Handler;
 * each message advances currIndex and redraws, and onDraw colors the first currIndex dots while
 * the rest stay gray. After the last dot the timer is cancelled, the ring goes back to gray and
 * the finish listener is called. Dot positions are computed in onDraw from the view size until the
 * first touch.
 */
package com.pelronor.android.ui.qzt;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class CircleView extends View {

	private static final int STONE_COUNT = 20;
	/** 画笔 */
	private Paint mPaint = new Paint();
	/** 圆心坐标及半径 */
	private int mPointX = 0;
	private int mPointY = 0;
	private int mRadius = 0;
	/** 中点集合 */
	private BigStone[] mStones;
	/** 相邻节点间的角度度数 */
	private int mDegreeDelta;
	/** 当前位置 */
	private int currIndex = 0;
	/** 是否停止移动 */
	private boolean isStop = true;
	/** 是否是第一次加载 */
	private boolean isInit = true;
	/** 结束监听器 */
	private FinishedListener finished = null;
	/** 开始监听器 */
	private StartedListener started = null;
	/** 颜色 */
	private int[] colors = new int[] {
			getResources().getColor(R.color.circle_blue_01),
			getResources().getColor(R.color.circle_blue_01),
			getResources().getColor(R.color.circle_blue_01),
			getResources().getColor(R.color.circle_blue_01),
			getResources().getColor(R.color.circle_blue_01),
			getResources().getColor(R.color.circle_blue_02),
			getResources().getColor(R.color.circle_blue_02),
			getResources().getColor(R.color.circle_blue_02),
			getResources().getColor(R.color.circle_blue_02),
			getResources().getColor(R.color.circle_blue_02),
			getResources().getColor(R.color.circle_blue_03),
			getResources().getColor(R.color.circle_blue_03),
			getResources().getColor(R.color.circle_blue_03),
			getResources().getColor(R.color.circle_blue_03),
			getResources().getColor(R.color.circle_blue_03),
			getResources().getColor(R.color.circle_blue_03),
			getResources().getColor(R.color.circle_blue_03),
			getResources().getColor(R.color.circle_blue_03),
			getResources().getColor(R.color.circle_blue_03),
			getResources().getColor(R.color.circle_blue_03),
			getResources().getColor(R.color.circle_blue_02),
			getResources().getColor(R.color.circle_blue_02),
			getResources().getColor(R.color.circle_blue_02),
			getResources().getColor(R.color.circle_blue_02),
			getResources().getColor(R.color.circle_blue_02),
			getResources().getColor(R.color.circle_blue_01),
			getResources().getColor(R.color.circle_blue_01),
			getResources().getColor(R.color.circle_blue_01),
			getResources().getColor(R.color.circle_blue_01),
			getResources().getColor(R.color.circle_blue_01) };

	private Timer timer;
	/** 推进动画进度 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			currIndex++;
			invalidate();
			if (currIndex > STONE_COUNT) {
				isStop = true;
				timer.cancel();
				currIndex = 0;
				invalidate();
				if (finished != null)
					finished.onFinished(CircleView.this);
			}
		};
	};
	private TimerTask task;

	/** 构造函数 */
	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setColor(getResources().getColor(R.color.point_default));
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(1f);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.circle, defStyle, 0);
		// The first attribute of the circle styleable is taken as the background and cast to
		// BitmapDrawable, which drawBitmap needs for its bitmap. The array is recycled only after
		// it has been read.
		backGround = (BitmapDrawable) mTypedArray.getDrawable(0);
		mTypedArray.recycle();
	}

	/** 初始化指针 */
	private void setupStones() {
		mStones = new BigStone[STONE_COUNT];
		// Angles start at -90 degrees, which is the top of the circle in screen coordinates, where
		// y grows downward. Each next stone is 360/20 = 18 degrees further clockwise, so index 5
		// sits at 0 degrees (right) and index 10 at 90 degrees (bottom).
		int angle = -90;
		mDegreeDelta = 360 / STONE_COUNT;
		for (int index = 0; index < STONE_COUNT; index++) {
			BigStone stone = new BigStone();
			stone.angle = angle;
			angle += mDegreeDelta;
			mStones[index] = stone;
		}

	}

	/** 计算节点的坐标值 */
	private void computeCoordinates() {
		for (int index = 0; index < STONE_COUNT; index++) {
			BigStone stone = mStones[index];
			// Converts polar to screen coordinates around the center. For a 200x200 view the
			// center is (100,100) and the radius is 94, so stone 0 at -90 degrees lands at (100,
			// 6).
			stone.x = mPointX + (float) (mRadius * Math
					.cos(stone.angle * Math.PI / 180));
			stone.y = mPointY + (float) (mRadius * Math
					.sin(stone.angle * Math.PI / 180));
		}
	}

	/** 重写view 的函数 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_UP:
			// Any finger lift ends the layout phase and freezes the stone coordinates. Only a lift
			// while stopped starts a run, so taps during a run do not restart it.
			isInit = false;
			if (isStop) {
				if (started != null)
					started.onStarted(this);

				isStop = false;
				timer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				};
				// 延时40ms ，间隔40ms 激发该TimerTask
				timer.schedule(task, 40, 40);
			}

			break;
		}
		return true;
	}

	/**绘图*/
	@Override
	public void onDraw(Canvas canvas) {
		if (isInit) {
			mPointX = getWidth() / 2;
			mPointY = getHeight() / 2;
			mRadius = (getWidth() / 2) - 6; // 此处需将半径略微减小，否则线显示不全
			setupStones();
			computeCoordinates();
		}
		drawBitmap(canvas);
		for (int index = 0; index < STONE_COUNT; index++) {
			// A stone is lit when its index is below currIndex, so currIndex counts the lit
			// stones. Lit colors come from colors[index]: blue_01 for indices 0-4, blue_02 for 5-9
			// and blue_03 for 10-19.
			if (index <= (currIndex - 1)) {
				mPaint.setColor(colors[index]);
			} else {
				mPaint.setColor(getResources().getColor(R.color.circle_gray));
			}
			drawInCenter(canvas, mStones[index].x, mStones[index].y);
		}

	}

	/** 背景图 */
	private BitmapDrawable backGround;

	private void drawBitmap(Canvas canvas) {
		Bitmap bg = backGround.getBitmap();
		canvas.drawBitmap(bg, mPointX - bg.getWidth() / 2,
				mPointY - bg.getHeight() / 2, mPaint);
	}

	/** 画图 */
	void drawInCenter(Canvas canvas, float x, float y) {
		canvas.drawCircle(x, y, 4, mPaint);
	}

	/** 动画结束监听器 */
	public static interface FinishedListener {
		public void onFinished(View v);
	}

	/** 设置动画结束事件 */
	public void setOnFinishListener(FinishedListener listener) {
		this.finished = listener;
	}

	/** 动画开始监听器 */
	public static interface StartedListener {
		public void onStarted(View v);
	}

	/** 设置动画开始事件 */
	public void setOnStartListener(StartedListener listener) {
		this.started = listener;
	}

	class BigStone {
		int angle;
		float x;
		float y;
	}
}
