/*
 * Manages one unit of a home-page feed: it fetches a batch of recommendations through its native
 * unit and hands out items by absolute feed position. The no-argument fetchContent blocks
 * overlapping fetches, clears this unit's cached items from the data provider, resets retry state
 * and then asks the provider to download data for this unit. The two-argument fetchContent builds
 * request data once, calls the native unit, and on failure retries itself up to the provider's
 * limit. The fetch state, kept in an AtomicInteger, decides whether a position should be swapped.
 * clear() detaches listeners, items and the provider.
 */
package com.cyratra.android.homepage;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.listeners.TBLHomePageListener;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.tblnative.TBLNativeUnit;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationRequestCallback;
import com.cyratra.android.tblnative.TBLRecommendationsResponse;
import com.cyratra.android.tblnative.TBLRequestData;
import com.cyratra.android.utils.TBLLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TBLHomePageUnit {

    private static final String TAG = TBLHomePageUnit.class.getSimpleName();
    private final String mUnitName;
    private final String mViewId;
    private final int mReqCount;
    /**
     * Holds one of the FETCHING_STATE values. Only INIT lets the two-argument fetch proceed, and
     * PENDING_REQUEST blocks the no-argument fetch for the 40 s window.
     */
    private final AtomicInteger mFetchingStatus;
    private final HomePageEventsHelper mHomePageEventsHelper;
    private String mUnifiedId;
    private String mTargetType;
    @Nullable
    private TBLNativeUnit mTBLNativeUnit;
    private TBLNativeListener mTBLNativeListener;
    /**
     * Written by isAlreadyFetching each time a fetch is let through, and read by the 40 s window
     * check.
     */
    private long mLastFetchContentTimestamp;
    private TBLHomePageDataProvider mTBLHomePageDataProvider;
    private final TBLPublisherInfo mTBLPublisherInfo;
    /**
     * Absolute feed position of this unit's first item. It stays null until set, and
     * getHomePageItem refuses to work while it is null.
     */
    private Integer mStartPositionIndex = null;
    /**
     * Counts failed attempts since the last reset. The failure callback compares the value before
     * incrementing it against the provider's maximum.
     */
    private final AtomicInteger mNumberOfRetryAttempts = new AtomicInteger(0);
    /**
     * 40000 ms, so a pending fetch blocks new no-argument fetches for 40 seconds.
     */
    private final long MAX_INTERVAL_BETWEEN_FETCH_CONTENT_IN_MILLISECONDS = 40000L;
    /**
     * Lets only one duplication event go out per successful fetch. It is set when an event is sent
     * and cleared when recommendations arrive.
     */
    private boolean mDuplicationWasSend;
    /**
     * Built on the first attempt and reused by retries. resetUnitToDefault nulls it so the next
     * fetch rebuilds it with the current target type and unified id.
     */
    private TBLRequestData mTBLRequestData;
    private String mLastRequestId;
    @Nullable
    private TBLHomePageListener mTBLHomePageListener;


    public TBLHomePageUnit(TBLHomePageDataProvider tblHomePageDataProvider,
                    TBLPublisherInfo tblPublisherInfo,
                    HomePageEventsHelper homePageEventsHelper,
                    String unitName,
                    int reqCount,
                    String viewId) {
        mTBLHomePageDataProvider = tblHomePageDataProvider;
        mTBLPublisherInfo = tblPublisherInfo;
        mUnitName = unitName;
        mReqCount = reqCount;
        mViewId = viewId;
        mFetchingStatus = new AtomicInteger(0);
        mHomePageEventsHelper = homePageEventsHelper;
    }

    /**
     * Clears each cached item of this unit, then removes the items from the provider's cache. When
     * there are no items, it returns early and the cache call is skipped.
     */
    private void clearingTBLHomePageItemsOfThisUnitOnTBLHomePageDataProvider() {
        ArrayList<TBLHomePageItem> previousTBLHomePageItemsOfUnit = mTBLHomePageDataProvider.getAllHomePageItemsForPageUnit(this);

        if (previousTBLHomePageItemsOfUnit.isEmpty()) return;

        for (TBLHomePageItem tblHomePageItem : previousTBLHomePageItemsOfUnit) {
            tblHomePageItem.clear();
        }

        mTBLHomePageDataProvider.clearHomePageItemsForUnitFromCache(mUnitName, previousTBLHomePageItemsOfUnit);
    }


    /**
     * Source-retention marker that groups the int constants stored in mFetchingStatus.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Keep
    public @interface FETCHING_STATE {
        int INIT = 0;
        int PENDING_REQUEST = 1;
        int COMPLETED = 2;
        int FAILURE = 3;
    }


    /**
     * The guard runs first, so a fetch pending for under 40 s is left untouched. The reset puts
     * the state back to INIT and drops the old request data before the provider starts the
     * download.
     */
    public void fetchContent() {
        if (isAlreadyFetching()) return;
        clearingTBLHomePageItemsOfThisUnitOnTBLHomePageDataProvider();
        resetUnitToDefault();
        mTBLHomePageDataProvider.downloadDataForUnit(this);
    }

    public void fetchContent(final boolean shouldSendAvailable,
                             final TBLHomePageRecommendationRequestCallback tblRecommendationRequestCallback) {

        TBLLogger.d(TAG, "Fetching recommendation for unitName \"" + mUnitName + "\" with recCount of " + mReqCount);

        // Cancels when nothing is requested or a fetch is already pending, completed or failed. A
        // retry can only pass this check because the failure branch first sets INIT.
        if (mReqCount <= 0 || mFetchingStatus.get() != FETCHING_STATE.INIT) {
            final String stringState = getFetchStateAsString(mFetchingStatus.get());
            TBLLogger.d(TAG, "Fetching recommendation for unitName " + mUnitName + " canceled because request count is " + mReqCount + " or the state " + stringState + " is not supporting of fetching");

            if (tblRecommendationRequestCallback != null) {
                tblRecommendationRequestCallback.onRequestCanceled();
            }

            return;
        }

        // Marking the request pending before it starts makes any repeated call fail the state
        // check above until the callback fires.
        mFetchingStatus.set(FETCHING_STATE.PENDING_REQUEST);

        // Built only once per reset, so retries send the shouldSendAvailable, target type and
        // unified id from the first attempt.
        if (mTBLRequestData == null) {
            // Available follows shouldSendAvailable.
            mTBLRequestData = new TBLRequestData()
                    .setAvailable(shouldSendAvailable)
                    .setRecCount(mReqCount)
                    .setViewId(mViewId)
                    .setShouldExecuteFirstBatchOnly();
            if (!TextUtils.isEmpty(mTargetType)) mTBLRequestData.setTargetType(mTargetType);
            if (!TextUtils.isEmpty(mUnifiedId))
                mTBLRequestData.setUserUnifiedId(mUnifiedId);
        }

        if(mTBLNativeUnit != null) {
            mTBLNativeUnit.setRequestData(mTBLRequestData);
            mTBLNativeUnit.fetchRecommendations(new TBLRecommendationRequestCallback() {

                @Override
                public void onRecommendationsFetched(final TBLRecommendationsResponse tblUnitsInfo) {
                    // A new batch may report one duplication again.
                    mDuplicationWasSend = false;

                    mFetchingStatus.set(FETCHING_STATE.COMPLETED);

                    if(mTBLNativeUnit != null) {
                        // The request id stored here is later sent with the duplication event and
                        // the fewer-recommendations event.
                        String requestId = extractRequestIdFromResponse(tblUnitsInfo, mTBLNativeUnit.getPlacementName());
                        setRequestId(requestId);
                    }
                    tblRecommendationRequestCallback.onRecommendationsFetched(tblUnitsInfo);

                    if(mTBLNativeUnit != null) {
                        // Passes the requested count so the helper can compare it with what
                        // actually arrived for this placement.
                        mHomePageEventsHelper.sendEventWhenLessRecommendationsAreReceived(
                                tblUnitsInfo, mTBLPublisherInfo, mTBLNativeUnit.getPlacementName(), mLastRequestId, mViewId, mReqCount
                        );
                    }
                }

                @Override
                public void onRecommendationsFailed(Throwable e) {

                    tblRecommendationRequestCallback.onRecommendationsFailed(e);

                    // getAndAdd returns the old count. For example, with a maximum of 2, failures
                    // seen at counts 0 and 1 retry, and the third failure, at count 2, moves to
                    // FAILURE. Retries start at once, with no delay.
                    if (mTBLHomePageDataProvider != null &&
                            mNumberOfRetryAttempts.getAndAdd(1) < mTBLHomePageDataProvider.getMaxFetchingRetryAttempts()) {
                        // INIT is needed so the recursive call gets past the state check.
                        mFetchingStatus.set(FETCHING_STATE.INIT);
                        TBLLogger.d(TAG, String.format("Retry fetch recommendation, attempt number #%s,for unitName %s",
                                mNumberOfRetryAttempts, mUnitName));
                        fetchContent(shouldSendAvailable, tblRecommendationRequestCallback);
                    } else {
                        mFetchingStatus.set(FETCHING_STATE.FAILURE);
                        // The provider is null once the unit has been cleared
                        if (mTBLHomePageDataProvider != null) {
                            mTBLHomePageDataProvider.notifyFailedToRetrieveNewData(mUnitName);
                        }
                        if (mTBLHomePageListener != null) {
                            mTBLHomePageListener.onHomePageError("FAILED_TO_RETRIEVE_RECOMMENDATION", mUnitName);
                        }
                    }
                }
            });
        } else {
            TBLLogger.d(TAG, "Tried to fetchContent but TBLHomePageUnit doesn't have TBLNativeUnit. Unit name = " + mUnitName);
        }
    }

    /**
     * The comparison is strict. With a last fetch at 1000, a call at 41000 (difference 40000) is
     * still blocked, and one at 41001 passes.
     */
    private boolean didPassEnoughTimeFromLastFetchContent(long actualExecuteTime) {
        return actualExecuteTime - mLastFetchContentTimestamp > MAX_INTERVAL_BETWEEN_FETCH_CONTENT_IN_MILLISECONDS;
    }

    /**
     * Looks up the placement by name in the response map. It returns an empty string when that
     * placement is absent.
     */
    private String extractRequestIdFromResponse(TBLRecommendationsResponse tblUnitsInfo, String placementName) {
        final Map<String, TBLPlacement> placementsInfo = tblUnitsInfo.getPlacementsMap();
        final TBLPlacement placementInfo = placementsInfo.get(placementName);
        if (placementInfo == null) return "";
        return placementInfo.getRequestId();
    }

    /**
     * Used only for log text. Any value outside the four states prints UNKNOWN.
     */
    private String getFetchStateAsString(int fetchState) {
        switch (fetchState) {
            case FETCHING_STATE.INIT:
                return "INIT";
            case FETCHING_STATE.PENDING_REQUEST:
                return "PENDING_REQUEST";
            case FETCHING_STATE.COMPLETED:
                return "COMPLETED";
            case FETCHING_STATE.FAILURE:
                return "FAILURE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Returns true only when a request is pending and started under 40 s ago. Otherwise it records
     * now as the fetch time, so a fetch that has been pending for longer can be restarted.
     */
    private boolean isAlreadyFetching() {
        long actualExecuteTime = System.currentTimeMillis();
        TBLLogger.d(TAG, "trying fetchContent of unit \"" + mUnitName + "\" execute time " + actualExecuteTime);

        if (mFetchingStatus.get() == FETCHING_STATE.PENDING_REQUEST &&
                !didPassEnoughTimeFromLastFetchContent(actualExecuteTime)
        ) {
            TBLLogger.d(TAG, "fetchContent of unit \"" + mUnitName + "\" already in fetching mode");
            return true;
        }
        mLastFetchContentTimestamp = actualExecuteTime;
        TBLLogger.d(TAG, "fetchContent of unit \"" + mUnitName + "\" execute time " + actualExecuteTime);
        return false;
    }

    /**
     * Brings the retry count, the request data and the state back to their starting values so the
     * next two-argument fetch is accepted.
     */
    private void resetUnitToDefault() {
        mNumberOfRetryAttempts.set(0);
        mTBLRequestData = null;
        mFetchingStatus.set(FETCHING_STATE.INIT);
    }

    /**
     * Items are read from the provider before the provider reference is nulled. The failure
     * callback checks for that null before notifying the provider or scheduling a retry.
     */
    public void clear() {
        if (mTBLNativeUnit != null) {
            mTBLNativeUnit.clear();
            mTBLNativeUnit = null;
        }
        mTBLHomePageListener = null;
        ArrayList<TBLHomePageItem> previousTBLHomePageItemsOfUnit = mTBLHomePageDataProvider.getAllHomePageItemsForPageUnit(this);
        for (TBLHomePageItem tblHomePageItem : previousTBLHomePageItemsOfUnit) {
            tblHomePageItem.clear();
        }

        mTBLHomePageDataProvider.clearHomePageItemsForUnitFromCache(mUnitName, previousTBLHomePageItemsOfUnit);
        mTBLHomePageDataProvider = null;
        mTBLNativeListener = null;
    }

    @Nullable
    public TBLHomePageItem getHomePageItem(final int absolutePosition) {
        if (mStartPositionIndex == null) {
            TBLLogger.d(TAG, "Can't retrieve HomePageItem because start position isn't set yet");
            final TBLHomePageListener listener = mTBLHomePageListener;
            if (listener != null) {
                listener.onHomePageError("SWAP_FAILED_DUE_TO_MISSING_START_POSITION_ON_UNIT", mUnitName);
            }
            return null;
        }
        TBLLogger.d(TAG, "getHomePageItem unit \"" + mUnitName + "\" absolutePosition is " + absolutePosition);
        TBLHomePageItem tblHomePageItem = mTBLHomePageDataProvider.getHomePageItem(absolutePosition - mStartPositionIndex, this);
        if (tblHomePageItem != null) {
            tblHomePageItem.setNativeListener(mTBLNativeListener);
            tblHomePageItem.setHomePageListener(mTBLHomePageListener);
        } else {
            TBLLogger.d(TAG, "Unable to set listener, tblHomePageItem is null");
        }
        return tblHomePageItem;
    }

    public String getPublisherName() {
        return mTBLPublisherInfo.getPublisherName();
    }

    public String getRequestId() {
        return mLastRequestId;
    }

    private void setRequestId(String requestId) {
        mLastRequestId = requestId;
    }

    public Integer getStartPositionIndex() {
        return mStartPositionIndex;
    }

    @Nullable
    public TBLNativeUnit getTBLNativeUnit() {
        return mTBLNativeUnit;
    }

    public String getUnitName() {
        return mUnitName;
    }

    public String getViewId() {
        return mViewId;
    }

    /**
     * Only the first call after a successful fetch sends an event. Later item ids are ignored
     * until the next batch.
     */
    public void sendDuplicationEvent(final String itemId) {
        if (!mDuplicationWasSend) {
            mDuplicationWasSend = true;
            mHomePageEventsHelper.sendDuplicationEvent(itemId, mLastRequestId, mViewId);
        }
    }

    public void setStartPositionIndex(Integer startPositionIndex) {
        mStartPositionIndex = startPositionIndex;
    }

    public void setTBLHomePageListener(@Nullable TBLHomePageListener tblHomePageListener) {
        mTBLHomePageListener = tblHomePageListener;
    }


    /**
     * The listener is stored and forwarded only when a native unit exists, so setTBLNativeUnit
     * must be called first.
     */
    public void setTBLNativeListener(TBLNativeListener tblNativeListener) {
        if (mTBLNativeUnit != null) {
            mTBLNativeListener = tblNativeListener;
            mTBLNativeUnit.setTBLNativeListener(tblNativeListener);
        }
    }

    public void setTBLNativeUnit(@Nullable TBLNativeUnit tblNativeUnit) {
        mTBLNativeUnit = tblNativeUnit;
    }

    public void setTargetType(final String targetType) {
        mTargetType = targetType;
    }

    public void setUnifiedId(final String userUnifiedId) {
        mUnifiedId = userUnifiedId;
    }

    /**
     * Needs mStartPositionIndex to be set, because it is unboxed here. The config decides for the
     * relative position first. While the fetch is in INIT or pending, the slot is kept for
     * swapping. After a failure it is not. After completion, it is swapped only if the provider
     * has an item there with its recommendation set.
     */
    public boolean shouldPositionBeSwapped(final TBLHomePageConfig tblHomePageConfig, final int absolutePosition) {
        final int relativePosition = absolutePosition - mStartPositionIndex;
        if (!tblHomePageConfig.shouldWeSwapPosition(mUnitName, relativePosition)) return false;

        switch (mFetchingStatus.get()) {
            case FETCHING_STATE.INIT:
            case FETCHING_STATE.PENDING_REQUEST:
                return true;
            case FETCHING_STATE.FAILURE:
                return false;
            case FETCHING_STATE.COMPLETED:
                TBLHomePageItem homePageItemOnTBLHomePageDataProvider = mTBLHomePageDataProvider.getHomePageItem(relativePosition, this);
                return homePageItemOnTBLHomePageDataProvider != null && homePageItemOnTBLHomePageDataProvider.isRecommendationSet();
        }
        return false;
    }
}
