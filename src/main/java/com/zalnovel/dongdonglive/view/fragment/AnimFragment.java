/*
 * Plays live-stream gift animations: gifts arrive as JSON, wait in a shared static queue, and a
 * background thread takes them out one at a time. Gifts whose continuous flag is 0 fly across the
 * screen as a large icon. Other gifts show a sliding banner, top or bottom, followed by a counter
 * that steps 1, 2 and on up to the combo total kept in mGiftCountFlag. Token queues cap how much
 * plays at once: each animation takes a token before it starts and pushes it back when it ends,
 * and a gift that finds no token is re-queued 500 ms later. View work goes through mhandler, whose
 * message codes pick the routine; initData starts the thread and seeds the tokens.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalnovel.dongdonglive.DdApplication;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.GiftEntity;
import com.zalnovel.dongdonglive.view.customview.BaseFragment;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * 礼物动画管理Fragment
 */
public class AnimFragment extends BaseFragment {


	/**
	 * Banner slot tokens. Each value is the handler code of a free banner, WHAT_TOP_ANIM or
	 * WHAT_BOTTOM_ANIM, so taking one both reserves the slot and picks which banner to draw. It is
	 * static, so every instance shares it.
	 */
	private static Queue<Integer> mAnimMsgQueue = new LinkedList<Integer>();
	/**
	 * Holds WHAT_MOVE_ANIM while no crossing is playing, and is empty while a crossing is on
	 * screen.
	 */
	private static Queue<Integer> mMoveMsgQueue = new LinkedList<Integer>();
	/**
	 * Gifts waiting for the background thread. This queue is guarded by lock, while both token
	 * queues are guarded by msglock.
	 */
	static Queue<GiftEntity> mGiftAnimQueue = new LinkedList<GiftEntity>();

	private static Object msglock = new Object();
	private static Object lock = new Object();

	private LinearLayout animRoot;
	private FrameLayout fl_anim_containor;

	private RelativeLayout rl_top_anim_containor;
	private ImageView iv_top_send_actor;
	private TextView tv_top_send_name;
	private TextView tv_top_send_level;
	private TextView tv_top_send_gift;
	private ImageView iv_top_send_gift;
	private FrameLayout fl_top_num_containor;

	private RelativeLayout rl_bottom_anim_containor;
	private ImageView iv_bottom_send_actor;
	private TextView tv_bottom_send_name;
	private TextView tv_bottom_send_level;
	private TextView tv_bottom_send_gift;
	private ImageView iv_bottom_send_gift;
	private FrameLayout fl_bottom_num_containor;
	private FrameLayout bottomAnimContainor;

	private int mWidth;
	private int mHeight;
	private Thread mAnimThread;
	/**
	 * Combo totals keyed by userId concatenated with giftName. A value of 0, or no entry, means no
	 * banner is counting for that key; any other value is the count the number loop runs up to. It
	 * is only touched inside code that holds this fragment's monitor.
	 */
	private Map<String, Integer> mGiftCountFlag = new HashMap<String, Integer>();
	private boolean flag = false;
	private boolean isLiving = true;

	private static final int WHAT_START_ANIM_THREAD = 0x21;
	private static final int WHAT_LOOP = 0x20;
	private static final int WHAT_MOVE_ANIM = 0x25;
	private static final int WHAT_TOP_ANIM = 0x23;
	private static final int WHAT_BOTTOM_ANIM = 0x24;
	private static final int WHAT_MOVE_ANIM_VIEW_IMAGE = 0x28;
	private static final int WHAT_START_TOP_NUM_VIEW = 0x26;
	private static final int WHAT_START_BOTTOM_NUM_VIEW = 0x27;
	/**
	 * Dispatches on msg.what. The top and bottom cases receive the banner token value itself as
	 * the code, and WHAT_MOVE_ANIM_VIEW_IMAGE carries the prepared ImageView as msg.obj.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_START_ANIM_THREAD:
				startAnimThread();
				break;
			case WHAT_TOP_ANIM:
				initTopAnimView((GiftEntity)msg.obj);
				break;
			case WHAT_BOTTOM_ANIM:
				initBottomAnimView((GiftEntity)msg.obj);
				break;
			case WHAT_START_TOP_NUM_VIEW:
				startTopNumView((GiftEntity)msg.obj);
				break;
			case WHAT_START_BOTTOM_NUM_VIEW:
				startBottomNumView((GiftEntity)msg.obj);
				break;
			case WHAT_MOVE_ANIM_VIEW_IMAGE:
				setMoveViewEnd((ImageView) msg.obj);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public View initView() {

		View view = View.inflate(context, R.layout.anim_fragment, null);

		animRoot = (LinearLayout) view.findViewById(R.id.ll_anim_root);
		fl_anim_containor = (FrameLayout) view
				.findViewById(R.id.fl_anim_containor);

		rl_top_anim_containor = (RelativeLayout) view
				.findViewById(R.id.rl_top_anim_containor);

		tv_top_send_name = (TextView) view.findViewById(R.id.tv_top_send_name);
		tv_top_send_level = (TextView) view
				.findViewById(R.id.tv_top_send_level);

		tv_top_send_gift = (TextView) view.findViewById(R.id.tv_top_send_gift);
		iv_top_send_gift = (ImageView) view
				.findViewById(R.id.iv_top_send_gift);

		iv_top_send_actor = (ImageView) view
				.findViewById(R.id.iv_top_send_actor);

		fl_top_num_containor = (FrameLayout) view
				.findViewById(R.id.topAnimNumContainor);

		rl_bottom_anim_containor = (RelativeLayout) view
				.findViewById(R.id.rl_bottom_anim_containor);

		tv_bottom_send_name = (TextView) view
				.findViewById(R.id.tv_bottom_send_name);
		tv_bottom_send_level = (TextView) view
				.findViewById(R.id.tv_bottom_send_level);
		tv_bottom_send_gift = (TextView) view
				.findViewById(R.id.tv_bottom_send_gift);
		iv_bottom_send_gift = (ImageView) view
				.findViewById(R.id.iv_bottom_send_gift);
		iv_bottom_send_actor = (ImageView) view
				.findViewById(R.id.iv_bottom_send_actor);
		fl_bottom_num_containor = (FrameLayout) view
				.findViewById(R.id.bottomAnimNumContainor);
		// INVISIBLE rather than GONE keeps both banners laid out, so startTopAnimView and
		// startBottomAnimView read their real width for the slide-in.
		rl_top_anim_containor.setVisibility(View.INVISIBLE);
		rl_bottom_anim_containor.setVisibility(View.INVISIBLE);
		return view;
	}

	@Override
	public void initData() {
		Display mDefaultDisplay = getActivity().getWindowManager()
				.getDefaultDisplay();
		// Display size in pixels; mWidth sets both the crossing icon's size and its path.
		mWidth = mDefaultDisplay.getWidth();
		mHeight = mDefaultDisplay.getHeight();

		// Seeds one fly-across token and one token each for the top and bottom banners, so at most
		// one crossing and two banners play at once. Tokens left by an earlier instance are dropped.
		mhandler.sendEmptyMessage(WHAT_START_ANIM_THREAD);
		synchronized (msglock) {
			mMoveMsgQueue.clear();
			mAnimMsgQueue.clear();
		}
		pushMsg(mMoveMsgQueue, WHAT_MOVE_ANIM);
		pushMsg(mAnimMsgQueue, WHAT_TOP_ANIM);
		pushMsg(mAnimMsgQueue, WHAT_BOTTOM_ANIM);
	}


	/**
	 *外界调用时，提供礼物信息，加入动画队列
	 * @param type
	 * @param json
	 */
	public void setGiftAnimQueue(int type,String json){
		// The gift count and continuous flag in GiftEntity must be integer strings, because
		// handleGiftMsgFromQue parses them with Integer.parseInt on the background thread.
		Gson gson = new Gson();
		GiftEntity giftEntity = gson.fromJson(json, GiftEntity.class);
		pushGiftMsg(mGiftAnimQueue,giftEntity);
	}


	/**
	 * 后台运行线程,礼物动画处理
	 */
	private void startAnimThread() {
		mAnimThread = new Thread() {
			public void run() {
				// Polls the gift queue until onDestroy clears isLiving. An empty queue costs a
				// one-second sleep, so a new gift may wait up to about a second before it is
				// handled.
				while (isLiving) {
					GiftEntity giftEntity = getGiftMsg(mGiftAnimQueue);
					if (giftEntity == null) {
						try {
							Thread.sleep(1000);// 当没有数据时，睡眠
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						handleGiftMsgFromQue(giftEntity);
					}
				}
			}
		};
		mAnimThread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Interrupting only wakes the thread from its sleep: the catch prints the exception, and
		// the loop keeps running while isLiving is true.
		mAnimThread.interrupt();
	}

	/**
	 * 处理礼物动画信息，根据是否连击分发到不同的动画。Synchronized with the number loops, which read
	 * and reset the same combo totals on the main thread.
	 */
	final synchronized void handleGiftMsgFromQue(GiftEntity giftMsg) {
		int giftCount = Integer.parseInt(giftMsg.getGiftCount() );
	//连击标识
		int continuousDot = Integer.parseInt(giftMsg.getIsContinuousDot());
		// A value of 0 marks a one-off gift that crosses the screen. Any other value adds the gift
		// to the combo counter for its sender and gift name.
		if (continuousDot == 0) {
			//启动穿越礼物
			Log.e("TAG", "giftMsg:  "+giftMsg.getGiftCount());
			getMoveViewMsg(giftMsg);

		} else {//启动顶部和底部
			String animCountKey = giftMsg.getUserId() + giftMsg.getGiftName();

			Integer pendingCount = mGiftCountFlag.get(animCountKey);

			// Example: a first gift of count 3 finds no entry, stores 3 and requests a banner. A
			// second gift of count 2, arriving while that banner counts, finds 3 and stores 5
			// without requesting anything, so the running counter goes on to 5.
			if (pendingCount != null && pendingCount != 0) {
				giftCount = pendingCount + Integer.parseInt(giftMsg.getGiftCount());
			}
			mGiftCountFlag.put(animCountKey, giftCount);
			if ((pendingCount == null) || (pendingCount == 0)) {
				getAnimViewMsg(giftMsg);
			}

		}
	}

	/**
	 * 获取MoveAnim队列中的请求
	 */
	private void getMoveViewMsg(final GiftEntity giftMsg) {
		// The token is taken on an AsyncTask worker, and the result is handled in onPostExecute,
		// which AsyncTask runs on the main thread.
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				return getMsg(mMoveMsgQueue);
			}

			@Override
			protected void onPostExecute(Integer msg_what) {
				// Without the token the gift waits for the crossing that holds it.
				if (msg_what != null) {
					moveAnim(giftMsg.getGiftIcon());
				} else {
					retryLater(giftMsg);
				}
			}
		}.execute();
	}

	/**
	 * 获取AnimView队列中的请求
	 * 
	 * @param dataPost
	 */
	private void getAnimViewMsg(GiftEntity dataPost) {
		// Runs while handleGiftMsgFromQue holds this fragment's monitor, so the key reset below
		// cannot interleave with a number loop.
		Integer msg_what = getMsg(mAnimMsgQueue);
		// When neither slot token is free, no message is sent: the key goes back to 0 and the gift
		// asks for a slot again later.
		if (msg_what != null) {
			Message msg = new Message();
			msg.what = msg_what;
			msg.obj = dataPost;
			mhandler.sendMessage(msg);
		} else {
			mGiftCountFlag.put(dataPost.getUserId() + dataPost.getGiftName(), 0);
			retryLater(dataPost);
		}
	}

	/**
	 * Puts a gift back in the gift queue half a second later, to ask again for a token.
	 */
	private void retryLater(final GiftEntity giftEntity) {
		// The runnable runs through mhandler, so onDestroy's removeCallbacksAndMessages drops any
		// retry still pending.
		mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pushGiftMsg(mGiftAnimQueue, giftEntity);
			}
		}, 500);
	}

	/**
	 * 推消息到队列
	 */
	public static void pushMsg(Queue<Integer> giftQueue, Integer msg) {
		synchronized (msglock) {
			giftQueue.add(msg);
		}
	}

	/**
	 * 获取消息
	 *
	 */
	public static Integer getMsg(Queue<Integer> msgQueue) {
		// Returns null when the queue is empty, which callers treat as no free token.
		Integer msg = null;
		synchronized (msglock) {
			if (!msgQueue.isEmpty()) {
				msg = msgQueue.poll();
			}
			return msg;
		}

	}

	/**
	 * 推数据到礼物队列
	 */
	public static void pushGiftMsg(Queue<GiftEntity> giftQueue, GiftEntity gift) {
		synchronized (lock) {
			giftQueue.add(gift);
		}
	}

	/**
	 * 获取礼物
	 *
	 */
	public static GiftEntity getGiftMsg(Queue<GiftEntity> giftQueue) {
		// Returns null when the queue is empty; the background loop then sleeps.
		GiftEntity giftEntity = null;
		//同步
		synchronized (lock) {
			if (!giftQueue.isEmpty()) {
				giftEntity = giftQueue.poll();
			}
			return giftEntity;
		}
	}

	/**
	 * 设置动画飞过
	 * 
	 * @param giftIcon
	 */
	private void moveAnim(String giftIcon) {
		Log.e("TAG", "moveAnim:  "+giftIcon);
		// Square icon half the screen width. Glide loads the image asynchronously, and the view
		// joins the layout only when the 500 ms delayed message runs setMoveViewEnd.
		ImageView animView = new ImageView(DdApplication.getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int) (mWidth * 0.5), (int) (mWidth * 0.5));
		animView.setLayoutParams(layoutParams);
		Glide.with(DdApplication.getContext()).load(giftIcon).into(animView);

		Message message = new Message();
		message.what = WHAT_MOVE_ANIM_VIEW_IMAGE;
		message.obj = animView;
		mhandler.sendMessageDelayed(message, 500);
	}

	/**
	 * 设置飞过结束
	 * 
	 * @param animView
	 */
	private void setMoveViewEnd(ImageView animView) {
		fl_anim_containor.addView(animView);// 把图片加入到布局
		fl_anim_containor.setVisibility(View.VISIBLE);
		// Example: with mWidth 1080 the icon is 540 px wide and moves from x -540, just off the
		// left edge, to x 1620, past the right edge, over 6 s.
		TranslateAnimation tranAnim = new TranslateAnimation(
				(int) (-mWidth * 0.5), (int) (1.5 * mWidth), 0, 0);// 从
																	// 屏幕左侧外移动到
																	// 屏幕右侧外，图片宽度为
																	// 屏幕一半
		tranAnim.setDuration(6000);// 动画播放时间
		tranAnim.setFillAfter(true);// 播放完后，停留在播放完的位置上
		animView.setAnimation(tranAnim);

		Log.e("TAG", "tranAnim:"+tranAnim.getDuration()+"移动位置:"+mWidth * 0.5);

		tranAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Log.e("TAG", "onAnimationStart:  " );
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("TAG", "onAnimationEnd:  " );
				// Returning the token lets the next crossing start. Removing all views clears
				// exactly this icon, because the single move token allows only one crossing in the
				// container at a time.
				pushMsg(mMoveMsgQueue, WHAT_MOVE_ANIM);
				fl_anim_containor.removeAllViews();
				fl_anim_containor.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				Log.e("TAG", "onAnimationRepeat:  " );
			}
		});
	}

	/**
	 * 初始化顶部礼物动画
	 * 
	 * @param giftEntity
	 */
	private void initTopAnimView(GiftEntity giftEntity) {
		// Runs when the WHAT_TOP_ANIM token was taken. The count area stays hidden until the
		// slide-in finishes.
		rl_top_anim_containor.setVisibility(View.VISIBLE);
		fl_top_num_containor.setVisibility(View.INVISIBLE);
		tv_top_send_name.setText(giftEntity.getSendName());
		tv_top_send_level.setText("LV" + giftEntity.getLevel());
		tv_top_send_gift.setText("送了一个" + giftEntity.getGiftName());
		Glide.with(DdApplication.getContext()).load(giftEntity.getGiftIcon()).into(iv_top_send_gift);
		Glide.with(DdApplication.getContext()).load(giftEntity.getAvatar()).into(iv_top_send_actor);
		startTopAnimView(giftEntity);
	}

	/**
	 * 初始化底部礼物动画
	 * 
	 * @param giftEntity
	 */
	private void initBottomAnimView(GiftEntity giftEntity) {
		rl_bottom_anim_containor.setVisibility(View.VISIBLE);
		fl_bottom_num_containor.setVisibility(View.INVISIBLE);
		tv_bottom_send_name.setText(giftEntity.getSendName());
		tv_bottom_send_level.setText("LV"	+ giftEntity.getLevel());
		tv_bottom_send_gift.setText("送了一个"+ giftEntity.getGiftName());
		Glide.with(DdApplication.getContext()).load(giftEntity.getGiftIcon()).into(iv_bottom_send_gift);
		Glide.with(DdApplication.getContext()).load(giftEntity.getAvatar()).into(iv_bottom_send_actor);
		startBottomAnimView(giftEntity);
	}

	/**
	 * 开始顶部礼物动画
	 * 
	 * @param giftEntity
	 */
	private void startTopAnimView(final GiftEntity giftEntity) {
		// Slides the banner in from one banner width to the left of its place over 1 s, then
		// starts the counter for this gift.
		TranslateAnimation tranAnim = new TranslateAnimation(
				-rl_top_anim_containor.getWidth(), 0, 0, 0);
		tranAnim.setDuration(1000);
		tranAnim.setFillAfter(true);
		rl_top_anim_containor.setAnimation(tranAnim);
		tranAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startTopNumView(giftEntity);
			}
		});
	}

	/**
	 * 开始底部礼物动画
	 * 
	 * @param giftEntity
	 */
	private void startBottomAnimView(final GiftEntity giftEntity) {
		// Same slide-in as the top banner, ending in the bottom counter.
		TranslateAnimation tranAnim = new TranslateAnimation(
				-rl_bottom_anim_containor.getWidth(), 0, 0, 0);
		tranAnim.setDuration(1000);
		tranAnim.setFillAfter(true);
		rl_bottom_anim_containor.setAnimation(tranAnim);
		tranAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startBottomNumView(giftEntity);
			}
		});
	}

	/**
	 * 顶部礼物纯数字动画循环数(当前)
	 */
	private int mTopAnimNum = 1;
	/**
	 * 顶部礼物纯数字动画总循环(总数)
	 */
	private int mTopAnimAll;

	/**
	 * 设置总礼物总数量
	 * 
	 * @param giftEntity
	 */
	private void getTopGiftCount(GiftEntity giftEntity) {
		// The key was stored by handleGiftMsgFromQue before this banner was requested. Reading it
		// on every step means counts added by later gifts with the same key extend the loop that
		// is already running.
		mTopAnimAll = mGiftCountFlag.get(giftEntity.getUserId()+ giftEntity.getGiftName());
	}

	/**
	 * 顶部礼物数量
	 * @param giftEntity
	 */
	private synchronized void startTopNumView(final GiftEntity giftEntity) {
		getTopGiftCount(giftEntity);
		// Example: with a total of 3 the loop shows 1, 2 and 3 for 600 ms each; on the fourth call
		// 4 exceeds 3, and the else branch ends the banner.
		if (mTopAnimNum <= mTopAnimAll) {
			LinearLayout giftNumPic = getGiftNumPic(mTopAnimNum);
			fl_top_num_containor.addView(giftNumPic);
			fl_top_num_containor.setVisibility(View.VISIBLE);
			mTopAnimNum++;
			// The six-argument ScaleAnimation takes an absolute pivot, here (1, 1) px, so each
			// number shrinks from 1.5 times its size toward the container's top-left corner.
			ScaleAnimation scaleAnim = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
					1.0f, 1.0f);
			scaleAnim.setFillAfter(true);
			scaleAnim.setDuration(600);
			fl_top_num_containor.setAnimation(scaleAnim);
			scaleAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					fl_top_num_containor.removeAllViews();
					fl_top_num_containor.setVisibility(View.INVISIBLE);
					fl_top_num_containor.clearAnimation();
					// Recursing through the end callback rather than looping makes each number
					// appear only after the previous one has finished.
					startTopNumView(giftEntity);
				}
			});
		} else {
			// Resetting the step to 1 and the key to 0 lets a later gift with the same key open a
			// new banner. Pushing WHAT_TOP_ANIM back frees the slot.
			mTopAnimNum = 1;
			mGiftCountFlag.put(giftEntity.getUserId()+ giftEntity.getGiftName(), 0);
			removeAllAnim(rl_top_anim_containor);
			pushMsg(mAnimMsgQueue, WHAT_TOP_ANIM);
		}
	}

	/**
	 * 底部礼物纯数字动画循环数(当前)
	 */
	private int mBottomAnimNum = 1;
	/**
	 * Image drawn before the digits of each count.
	 */
	private int mutiply = R.drawable.px;
	/**
	 * Digit images indexed by digit value, 0 to 9.
	 */
	private int[] giftNumPics = { R.drawable.p0, R.drawable.p1, R.drawable.p2,
			R.drawable.p3, R.drawable.p4, R.drawable.p5, R.drawable.p6,
			R.drawable.p7, R.drawable.p8, R.drawable.p9 };
	/**
	 * 底部礼物纯数字动画总循环(总数)
	 */
	private int mBottomAnimAll;

	/**
	 * 底部礼物总数
	 * @param giftEntity
	 */
	private void getBottomGiftCount(GiftEntity giftEntity) {
		mBottomAnimAll = mGiftCountFlag.get(giftEntity.getUserId() + giftEntity.getGiftName());
	}

	/**
	 * 底部礼物数量开始
	 * @param giftEntity
	 */
	private synchronized void startBottomNumView(final GiftEntity giftEntity) {
		getBottomGiftCount(giftEntity);
		// Clears any leftover number before drawing the next. Unlike the top loop, mBottomAnimNum
		// advances only when the animation ends.
		fl_bottom_num_containor.removeAllViews();
		if (mBottomAnimNum <= mBottomAnimAll) {
			LinearLayout giftNumPic = getGiftNumPic(mBottomAnimNum);
			fl_bottom_num_containor.addView(giftNumPic);
			fl_bottom_num_containor.setVisibility(View.VISIBLE);
			ScaleAnimation scaleAnim = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
					1.0f, 1.0f);
			scaleAnim.setFillAfter(true);
			scaleAnim.setDuration(600);
			fl_bottom_num_containor.setAnimation(scaleAnim);
			scaleAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					fl_bottom_num_containor.removeAllViews();
					fl_bottom_num_containor.clearAnimation();
					fl_bottom_num_containor.setVisibility(View.INVISIBLE);
					mBottomAnimNum++;
					startBottomNumView(giftEntity);
				}
			});
		} else {
			// Same ending as the top loop, freeing the bottom slot instead.
			mBottomAnimNum = 1;
			mGiftCountFlag
					.put(giftEntity.getUserId() + giftEntity.getGiftName(), 0);
			removeAllAnim(rl_bottom_anim_containor);
			pushMsg(mAnimMsgQueue, WHAT_BOTTOM_ANIM);
		}
	}

	/**
	 * 移除所有动画
	 */
	private void removeAllAnim(final RelativeLayout rl_anim_containtor) {
		Log.e("TAG", "移除动画"+rl_anim_containtor.getId() );
		// Slides the banner 100 px up while fading it out over 300 ms, then hides it. The caller
		// returns the slot token right after this call without waiting for the fade.
		AnimationSet animSet = new AnimationSet(false);
		AlphaAnimation alphaAnim = new AlphaAnimation(1F, 0F);
		TranslateAnimation tranAnim = new TranslateAnimation(0, 0, 0, -100);

		tranAnim.setDuration(300);
		alphaAnim.setDuration(300);
		animSet.addAnimation(tranAnim);
		animSet.addAnimation(alphaAnim);
		rl_anim_containtor.setAnimation(animSet);
		animSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rl_anim_containtor.setVisibility(View.INVISIBLE);
				rl_anim_containtor.clearAnimation();
			}
		});
	}

	public LinearLayout getGiftNumPic(int number) {
		// Example: 12 becomes [1, 2], which gives the mutiply image followed by p1 and p2 in a
		// row.
		int[] giftNums = stringToInts("" + number);
		LinearLayout linearLayout = new LinearLayout(
				DdApplication.getContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView wgGiftNum = new ImageView(context);
		wgGiftNum.setImageResource(mutiply);
		linearLayout.addView(wgGiftNum);
		if (giftNums != null && giftNums.length > 0) {
			for (int i = 0; i < giftNums.length; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(giftNumPics[giftNums[i]]);
				linearLayout.addView(imageView);
			}

		}
		return linearLayout;
	}

	/**
	 * Each character must be a digit from 0 to 9, or Integer.parseInt throws
	 * NumberFormatException; an empty string gives an empty array.
	 */
	public static int[] stringToInts(String str) {
		int[] giftNums = new int[str.length()];
		for (int i = 0; i < str.length(); i++) {
			giftNums[i] = Integer.parseInt(str.substring(i, i + 1));
		}
		return giftNums;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the background loop after its current pass. Removing callbacks and messages also
		// drops queued banner starts, pending crossings and retries.
		isLiving = false;
		if (mhandler != null) {
			mhandler.removeCallbacksAndMessages(null);
		}

	}
}
