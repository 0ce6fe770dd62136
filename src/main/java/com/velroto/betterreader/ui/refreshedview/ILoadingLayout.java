package com.velroto.betterreader.ui.refreshedview;

/**
 * Define an interface which shares with the LoadingLayout in PullToRefresh
 * 
 * 
 */
public interface ILoadingLayout {

	/**
	 * Going by the docs below, a drag starts in PULL_TO_REFRESH, becomes RELEASE_TO_REFRESH past
	 * REFRESH_THRESHOLD, then REFRESHING after release. NO_MORE_DATA marks the end of data. Use
	 * REFRESHING in place of the deprecated LOADING.
	 */
	public enum State {
		/**
		 * Initial state
		 */
		NONE,

		/**
		 * When the UI is in a state which means that user is not interacting
		 * with the Pull-to-Refresh function.
		 */
		RESET,
		/**
		 * When the UI is in a state which means that user is currently pulling.
		 */
		PULL_TO_REFRESH,

		/**
		 * When the UI is currently pulling, and its pulled Y is over the
		 * REFRESH_THRESHOLD
		 */
		RELEASE_TO_REFRESH,

		/**
		 * When the UI is currently refreshing its state.
		 */
		REFRESHING,
		/**
		 * When the UI is currently loading its state, but will is deprecated
		 * use {@link #REFRESHING}
		 */

		@Deprecated
		LOADING,
		/**
		 * notify UI there is no more data
		 */
		NO_MORE_DATA
	}

	/**
	 * Get the content size of LoadingLayout
	 * 
	 * @return int
	 */
	public int getContentSize();

	/**
	 * Get current State of this LoadingLayout
	 * 
	 * @return {@link State}
	 */
	public State getState();

	/**
	 * There is a call-back when pulling.
	 * 
	 * The implement object can perform some UI updates while call-back method
	 * is performing. Such as update a TextView's text, or animation's progress.
	 * 
	 * @param scaleOfLayout
	 */
	public void onPull(float scaleOfLayout);

	/**
	 * Set the state of this LoadingLayout. It will change the UI to the
	 * specified State.
	 * 
	 * @param state
	 * 
	 * @see State
	 */
	public void setState(State state);
}
