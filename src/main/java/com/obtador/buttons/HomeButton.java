/*
 * A home-screen image button that steps through a fixed cycle of translations and hands back the
 * animators for each step. It also tracks its top margin and side flags, so the same position can
 * be rebuilt from layout rules. Each move() call reads mNextMove and mMoveCount, shifts the stored
 * translation and advances the cycle, and the caller starts the returned animators. onDraw records
 * the layout's top margin once. onSaveInstanceState and onRestoreInstanceState carry translation,
 * cycle, flags and margin through a SavedState parcel, and the position is then reapplied as
 * translation on Honeycomb and later, or as RelativeLayout rules before it.
 */
package com.obtador.buttons;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obtador.R;
import com.obtador.utils.MetricUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class HomeButton extends ImageButton {

	private static final String TRANSLATION_X = "translationX";
	private static final String TRANSLATION_Y = "translationY";
	/**
	 * Starting from UP with a move count of zero, move() walks UP three times, RIGHT, DOWN three
	 * times, DOWN_LEFT, UP_LEFT, then UP again.
	 */
	public enum NextMove {
		UP, RIGHT, DOWN, DOWN_LEFT, UP_LEFT
	}

	public static final int FIRST_POSITION = 0;
	public static final int SECOND_POSITION = 1;
	public static final int THIRD_POSITION = 2;

	/**
	 * Static, so every constructor call overwrites the value that all instances and
	 * getHorizontalMargin read, and the last button built decides it.
	 */
	private static int HORIZONTAL_MARGIN = 0;
	/**
	 * Vertical dp step shared by the diagonal moves and toCenterDown; it is static and reset by
	 * each constructor like HORIZONTAL_MARGIN.
	 */
	private static float MARGIN_TOP_LEFT_CENTER_MOVE = 0f;

	private String mCategoryName;
	private boolean mIsCenterHorizontal;
	private boolean mIsFirstInit = true;
	private boolean mIsRight;
	/**
	 * Counts UP or DOWN steps in the current run; when it is 2, the next step switches direction
	 * and resets it to 0.
	 */
	private int mMoveCount;
	private NextMove mNextMove;
	/**
	 * Kept in the units MetricUtils.calculateDp returns, captured on first draw and shifted by the
	 * dp step values in move() so it follows the translation.
	 */
	private float mTopMargin;
	/**
	 * Accumulated pixel offsets; each move adds to them, so the animators always target an
	 * absolute value rather than a delta.
	 */
	private float mTranslationX = 0;
	private float mTranslationY = 0;
	private int mTitleId = R.drawable.city_search;
	/**
	 * Field initializers run after the ImageButton constructor returns, so getResources is usable
	 * here.
	 */
	private boolean isTablet = getResources().getBoolean(R.bool.isTablet);
	private int rightMoveDp;
	private int upDownMoveDp;
	private int leftMoveXDp;
	private int leftMoveYDp;

	@SuppressWarnings("deprecation")
	public HomeButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In every branch rightMoveDp is twice leftMoveXDp, so one full cycle (RIGHT, then two
		// left diagonals) returns translationX to its start, e.g. on a phone 230 - 115 - 115 = 0.
		if (isTablet) {
			boolean isBigTablet = getResources().getBoolean(R.bool.isBigTablet);
			if (isBigTablet) {
				rightMoveDp = 520;
				upDownMoveDp = 200;
				leftMoveXDp = 260;
				HORIZONTAL_MARGIN = 35;
				MARGIN_TOP_LEFT_CENTER_MOVE = 170f;
				leftMoveYDp = 105;
			} else {
				rightMoveDp = 380;
				upDownMoveDp = 150;
				leftMoveXDp = 190;
				HORIZONTAL_MARGIN = 55;
				MARGIN_TOP_LEFT_CENTER_MOVE = 90f;
				leftMoveYDp = 105;
			}
		} else {
			rightMoveDp = 230;
			upDownMoveDp = 80;
			leftMoveXDp = 115;
			HORIZONTAL_MARGIN = 15;
			MARGIN_TOP_LEFT_CENTER_MOVE = 75f;
			leftMoveYDp = 76;
		}
	}

	/**
	 * Converts the static HORIZONTAL_MARGIN dp value through MetricUtils, e.g. 15 on a phone, so
	 * the result reflects whichever variant was constructed last.
	 */
	public static int getHorizontalMargin(Context context) {
		return (int) MetricUtils.calculatePx(context, HORIZONTAL_MARGIN);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void restoreDefaultPosition() {
		ObjectAnimator.ofFloat(this, TRANSLATION_X, mTranslationX)
				.setDuration(0).start();
		ObjectAnimator.ofFloat(this, TRANSLATION_Y, mTranslationY)
				.setDuration(0).start();
	}

	private void restoreFirstInit(SavedState savedState) {
		this.mIsFirstInit = savedState.isFirstInit;
	}

	private void restoreMoves(SavedState savedState) {
		this.mNextMove = savedState.nextMove;
		this.mMoveCount = savedState.moveCount;
	}

	/**
	 * Must run after the restore calls that load translation and flags, since both branches read
	 * those fields.
	 */
	private void restorePosition() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			restoreDefaultPosition();
		} else {
			restorePreHoneycombPosition();
		}
	}

	private void restorePreHoneycombData(SavedState savedState) {
		this.mIsRight = savedState.isRight;
		this.mIsCenterHorizontal = savedState.isCenterHorizontal;
		this.mTopMargin = savedState.topMargin;
	}

	/**
	 * Rebuilds placement as layout rules: centered, right of layout_list_wrapper with a left
	 * margin, or left of it with a right margin; addRule with anchor 0 clears the opposing anchor
	 * left from an earlier state.
	 */
	private void restorePreHoneycombPosition() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

		if (mIsCenterHorizontal) {
			layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
			layoutParams.leftMargin = 0;
			layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
			layoutParams.rightMargin = 0;
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else if (mIsRight) {
			layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
			layoutParams.rightMargin = 0;
			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.layout_list_wrapper);
			layoutParams.leftMargin = getHorizontalMargin(getContext());
		} else {
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.layout_list_wrapper);
			layoutParams.rightMargin = getHorizontalMargin(getContext());
			layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
			layoutParams.leftMargin = 0;
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		}

		// getTopMargin converts the stored value back through calculatePx before it goes into the
		// pixel-based layout params.
		layoutParams.topMargin = (int) getTopMargin();

		setLayoutParams(layoutParams);
	}

	private void restoreTranslation(SavedState savedState) {
		this.mTranslationX = savedState.translationX;
		this.mTranslationY = savedState.translationY;
	}

	private void saveFirstInit(SavedState savedState) {
		savedState.isFirstInit = this.mIsFirstInit;
	}

	private void saveMoves(SavedState savedState) {
		savedState.nextMove = this.mNextMove;
		savedState.moveCount = this.mMoveCount;
	}

	private void savePreHoneycombData(SavedState savedState) {
		savedState.isRight = this.mIsRight;
		savedState.isCenterHorizontal = this.mIsCenterHorizontal;
		savedState.topMargin = this.mTopMargin;
	}

	private void saveTranslation(SavedState savedState) {
		savedState.translationX = this.mTranslationX;
		savedState.translationY = this.mTranslationY;
	}

	public String getCategoryName() {
		return this.mCategoryName;
	}

	public int getTitleId() {
		return this.mTitleId;
	}

	public float getTopMargin() {
		return MetricUtils.calculatePx(getContext(), mTopMargin);
	}

	/**
	 * True right after a DOWN_LEFT step, which is the step that centers the button.
	 */
	public boolean isButtonSelected() {
		return mNextMove == NextMove.UP_LEFT;
	}

	public boolean isCenterHorizontal() {
		return mIsCenterHorizontal;
	}

	public boolean isRight() {
		return mIsRight;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public List<Animator> move() {
		List<Animator> animators = new ArrayList<Animator>();

		Context context = getContext();
		if (mNextMove == NextMove.UP_LEFT) {
			// UP_LEFT leaves the center and rises by the same amounts DOWN_LEFT dropped, undoing
			// its leftMoveYDp and margin change while moving left a second time.
			mTranslationX -= MetricUtils.calculatePx(context, leftMoveXDp);
			animators.add(ObjectAnimator.ofFloat(this, TRANSLATION_X, mTranslationX));

			mTranslationY -= MetricUtils.calculatePx(context, leftMoveYDp);
			animators.add(ObjectAnimator.ofFloat(this, TRANSLATION_Y, mTranslationY));

			mIsCenterHorizontal = false;
			mTopMargin -= MARGIN_TOP_LEFT_CENTER_MOVE;

			mNextMove = NextMove.UP;
		} else if (mNextMove == NextMove.DOWN_LEFT) {
			mTranslationX -= MetricUtils.calculatePx(context, leftMoveXDp);
			animators.add(ObjectAnimator.ofFloat(this, TRANSLATION_X, mTranslationX));

			mTranslationY += MetricUtils.calculatePx(context, leftMoveYDp);
			animators.add(ObjectAnimator.ofFloat(this, TRANSLATION_Y, mTranslationY));

			mIsCenterHorizontal = true;
			mIsRight = false;
			mTopMargin += MARGIN_TOP_LEFT_CENTER_MOVE;

			mNextMove = NextMove.UP_LEFT;
		} else if (mNextMove == NextMove.UP) {
			// Example on a phone: three UP steps from count 0 take the count to 1, then 2, then to
			// RIGHT with count 0, moving translationY by -3 × px(80) and the margin by -240.
			mTranslationY -= MetricUtils.calculatePx(context, upDownMoveDp);
			animators.add(ObjectAnimator.ofFloat(this, TRANSLATION_Y, mTranslationY));
			// The stored margin moves by the same dp as the translation.
			mTopMargin -= upDownMoveDp;

			if (mMoveCount == 2) {
				mNextMove = NextMove.RIGHT;
				mMoveCount = 0;
			} else {
				mMoveCount++;
			}
		} else if (mNextMove == NextMove.DOWN) {
			mTranslationY += MetricUtils.calculatePx(context, upDownMoveDp);
			animators.add(ObjectAnimator.ofFloat(this, TRANSLATION_Y,
					mTranslationY));
			mTopMargin += upDownMoveDp;

			if (mMoveCount == 2) {
				mNextMove = NextMove.DOWN_LEFT;
				mMoveCount = 0;
			} else {
				mMoveCount++;
			}
		} else if (mNextMove == NextMove.RIGHT) {
			// The top margin is unchanged because the move is purely horizontal, and mMoveCount
			// stays at the 0 left by the last UP, so the DOWN run also takes three steps.
			mTranslationX += MetricUtils.calculatePx(context, rightMoveDp);

			animators.add(ObjectAnimator.ofFloat(this, TRANSLATION_X,
					mTranslationX));

			mIsRight = true;
			mNextMove = NextMove.DOWN;

		}

		return animators;
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Runs only on the first draw, when the layout params hold the initial top margin; a
		// restored state sets the flag false, so a restored margin is not overwritten.
		if (mIsFirstInit) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			mTopMargin = MetricUtils.calculateDp(getContext(), layoutParams.topMargin);
			mIsFirstInit = false;
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// A state not produced by onSaveInstanceState goes straight to the superclass.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());

		// Fields load before restorePosition because it reads translation, flags and margin.
		restoreTranslation(savedState);
		restoreMoves(savedState);
		restoreFirstInit(savedState);
		restorePreHoneycombData(savedState);
		restorePosition();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The super state is wrapped so the superclass can restore its own part first.
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);

		saveTranslation(savedState);
		saveMoves(savedState);
		saveFirstInit(savedState);
		savePreHoneycombData(savedState);

		return savedState;
	}

	public void setCategoryName(String name) {
		this.mCategoryName = name;
	}

	public void setIsCenterHorizontal(boolean isCenterHorizontal) {
		this.mIsCenterHorizontal = isCenterHorizontal;
	}

	public void setIsRight(boolean isRight) {
		this.mIsRight = isRight;
	}

	public void setNextMove(NextMove nextMove, int moveCount) {
		this.mNextMove = nextMove;
		this.mMoveCount = moveCount;
	}

	public void setTitleId(int titleId) {
		this.mTitleId = titleId;
	}

	public void toCenterDown() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		// Moves the layout margin in pixels and the stored margin in dp by the same step, keeping
		// getTopMargin consistent with the params.
		params.topMargin += MetricUtils.calculatePx(getContext(),MARGIN_TOP_LEFT_CENTER_MOVE);
		mTopMargin += MARGIN_TOP_LEFT_CENTER_MOVE;
	}

	/**
	 * Writes its fields after the super state, so they survive a parcel as well.
	 */
	private static class SavedState extends BaseSavedState {
		boolean isCenterHorizontal;
		boolean isFirstInit;
		boolean isRight;
		int moveCount;
		NextMove nextMove;
		float topMargin;
		float translationX;
		float translationY;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Reads fields in exactly the order writeToParcel writes them, with booleans as 1 or 0 and
		 * the enum as a serializable, so a change to one method must be mirrored in the other.
		 */
		private SavedState(Parcel in) {
			super(in);
			isCenterHorizontal = in.readInt() == 1;
			isFirstInit = in.readInt() == 1;
			isRight = in.readInt() == 1;
			moveCount = in.readInt();
			nextMove = (NextMove) in.readSerializable();
			topMargin = in.readFloat();
			translationX = in.readFloat();
			translationY = in.readFloat();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(isCenterHorizontal ? 1 : 0);
			out.writeInt(isFirstInit ? 1 : 0);
			out.writeInt(isRight ? 1 : 0);
			out.writeInt(moveCount);
			out.writeSerializable(nextMove);
			out.writeFloat(topMargin);
			out.writeFloat(translationX);
			out.writeFloat(translationY);
		}

		/**
		 * Required by Parcelable so the framework can rebuild the state from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
