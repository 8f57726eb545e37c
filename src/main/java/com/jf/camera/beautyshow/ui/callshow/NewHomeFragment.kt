/*
 * Shows a two-column video grid loaded from network requests and swaps it for a no-network panel
 * whenever the device is offline. initView sets up the grid, the EventBus subscription, the click
 * handlers and the pull-to-refresh listener, and initData hides the ad container and starts the
 * first load. Each load first gets a value from ActionHelper.fetchValue, then runs loadCategories
 * or loadVideoList in a main-thread coroutine kept in videoJob or localVideoJob. Pull-to-refresh
 * resets pageIndex to 0 and load-more advances it. onDestroyView releases the subscription and
 * both jobs.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHFragment
import com.jf.camera.beautyshow.ui.callshow.bean.VideoListBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import app.location.client.config.feature.callshow.EventMessage
import app.location.client.config.helper.ActionHelper
import app.location.client.config.core.LogUtils
import app.location.client.config.core.isNetworkAvailable
import app.location.client.config.core.StatusBarHelper
import app.location.client.config.core.ViewClickBinder

class NewHomeFragment : BaseMHFragment() {

    var keyword: String? = null
    /**
     * Created in initView and null before that, so onEvent reaches it through a safe call.
     */
    var videoAdapter: CSVideoListAdapter? = null
    /**
     * Page counter for paged loading: set to 0 on pull-to-refresh and raised by one on each
     * load-more made while online.
     */
    var pageIndex: Int = 0
    var videoUrl: String? = null
    var pendingTag: String? = null
    var videoList: MutableList<VideoListBean.DataDTO> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_homecall
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result returning under request code 888 hides the ad container again; other
        // request codes are ignored here.
        if (requestCode == 888) {
            hideAdContainer()
        }
    }

    override fun onDestroyView() {
        // Pairs with the register call in initView; EventBus throws if the same subscriber
        // registers twice, so a rebuilt view depends on this having run.
        EventBus.getDefault().unregister(this)
        videoJob?.let {
            it.cancel()
        }
        localVideoJob?.let {
            it.cancel()
        }
        // Both request jobs run in their own CoroutineScope, which is not tied to this
        // fragment's lifecycle, so they must be cancelled here or they would keep running against
        // a destroyed view.
        super.onDestroyView()
    }


    /**
     * Delivered on the main thread because it touches the adapter; only the "setCallPhone" message
     * rebinds every visible item, and all other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        if (event.message == "setCallPhone") {
            LogUtils.debug("update list " + event.message)
            videoAdapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
        hideAdContainer()
        updateNetworkState()
    }

    /**
     * Each holds the most recently launched request coroutine of its kind so onDestroyView can
     * cancel it; each stays null until its first fetch delivers a value.
     */
    var videoJob: Job? = null
    var localVideoJob: Job? = null

    fun hideAdContainer() {
        requireView().findViewById<FrameLayout>(R.id.fl_a_container).visibility = View.GONE
    }

    fun fetchVideoList() {
        // The coroutine is launched inside the fetchValue callback, so videoJob is set only once
        // ActionHelper hands back a value.
        ActionHelper.fetchValue { value ->
            videoJob = CoroutineScope(Dispatchers.Main).launch { loadCategories(value) }
        }
    }

    /**
     * The initial load uses the default false, so no toast appears; the retry button passes true.
     * An explicit null would throw at the !! check, and only on the offline path.
     */
    fun updateNetworkState(showToast: Boolean? = false) {
        if (isNetworkAvailable()) {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            fetchVideoList()
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (showToast!!) {
                Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }


    override fun initView() {
        StatusBarHelper.setup(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_callvideo_top))

        EventBus.getDefault().register(this)

        // Two columns laid out vertically, not reversed.
        requireView().findViewById<RecyclerView>(R.id.rcv_video).layoutManager =
            GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false)
        videoAdapter = CSVideoListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_video).adapter = videoAdapter


        ViewClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_try_again), object :
            ViewClickBinder.Callback {
            override fun onClick() {
                // Retrying repeats the full online check and shows the toast if the device is
                // still offline.
                updateNetworkState(true)
            }
        })

        ViewClickBinder.bind(requireView().findViewById<ImageView>(R.id.tv_local_video), object :
            ViewClickBinder.Callback {
            override fun onClick() {
                // The local-video button uses the keyed variant and passes the key "isLocal_video"
                // and 3 along with the opener. The buttons below use the plain runAction.
                ActionHelper.runKeyedAction(
                    requireActivity(),
                    "isLocal_video",
                    3,
                    LocalVideoOpener(this@NewHomeFragment))
            }
        })


        // Each category button hands ActionHelper an opener built around this fragment and leaves
        // the navigation itself to that opener.
        ViewClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_new), object :
            ViewClickBinder.Callback {
            override fun onClick() {
                ActionHelper.runAction(requireActivity(),
                    LatestVideoOpener(this@NewHomeFragment))
            }
        })

        ViewClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_hot), object :
            ViewClickBinder.Callback {
            override fun onClick() {
                ActionHelper.runAction(requireActivity(),
                    HotVideoAction(this@NewHomeFragment))
            }
        })

        ViewClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_cool), object :
            ViewClickBinder.Callback {
            override fun onClick() {
                ActionHelper.runAction(requireActivity(),
                    ColorVideoOpener(this@NewHomeFragment))
            }
        })

        ViewClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_recommend_video),
            object : ViewClickBinder.Callback {
                override fun onClick() {
                    ActionHelper.runAction(requireActivity(),
                        RecommendedVideoOpener(this@NewHomeFragment))
                }
            })

        ViewClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_classify), object :
            ViewClickBinder.Callback {
            override fun onClick() {
                ActionHelper.runAction(requireActivity(),
                    ClassifyVideoLauncher(this@NewHomeFragment))
            }
        })


        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting before the reload makes pull-to-refresh start again from the first
                    // page.
                    pageIndex = 0
                    refreshByNetwork()
                    ActionHelper.runAction(requireActivity(),
                        NewHomeFragmentNoopAction)
                }

                // Example: with pageIndex at 2, an online load-more moves it to 3 and requests
                // again. Offline, it stays 2 and the no-network panel appears.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // pageIndex advances only when online, since offline no request is sent.
                    if (isNetworkAvailable()) pageIndex++
                    refreshByNetwork()
                    ActionHelper.runAction(requireActivity(),
                        NewHomeFragmentNoopAction)

                }
            })
    }

    /**
     * Same pattern as fetchVideoList, but it runs loadVideoList and stores the coroutine in
     * localVideoJob. Refresh and load-more use this path, while the initial load and retry use
     * fetchVideoList.
     */
    fun loadKeywordVideos() {
        ActionHelper.fetchValue { value ->
            localVideoJob = CoroutineScope(Dispatchers.Main).launch { loadVideoList(value) }
        }
    }

    /**
     * Toggles visibility the same way as updateNetworkState but never shows a toast, so repeated
     * pull gestures while offline stay silent.
     */
    fun refreshByNetwork() {
        if (isNetworkAvailable()) {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            loadKeywordVideos()
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
        }
    }

}
