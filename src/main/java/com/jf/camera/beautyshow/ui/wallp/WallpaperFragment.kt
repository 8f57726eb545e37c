/*
 * Shows a wallpaper screen: a horizontal row of category tabs above a two-column grid of image
 * URLs for the selected category. The category lists are built in the init block from fixed data,
 * and each URL's host prefix is rewritten to ApiSettings.baseUrl. initView sets up both
 * RecyclerViews and their adapters, then calls updateNetworkState. That call either shows the
 * lists and fills them through refreshWallpaperList, or shows a no-network panel with a retry
 * button. The same topItems list is handed to the tab adapter, so checked flags set by tab clicks
 * persist and are read again when a retry reloads the lists.
 */
package com.jf.camera.beautyshow.ui.wallp

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHFragment
import app.location.client.config.helper.ActionHelper
import app.core.module.module.main.bean.TopItem
import app.location.client.config.core.isNetworkAvailable
import app.location.client.config.core.StatusBarHelper
import app.location.client.config.core.ViewClickBinder
import app.network.api.internal.error.ApiSettings

class WallpaperFragment : BaseMHFragment() {
    private var topAdapter: VTopAdapter? = null
    private var wallpaperAdapter: WallpaperAdapter? = null
    /**
     * Lives for the whole fragment and is passed to topAdapter as its data, so checked flags
     * changed through the adapter are the ones refreshWallpaperList reads later.
     */
    private var topItems: MutableList<TopItem> = arrayListOf()


    /**
     * Runs at construction, before any view exists, so the categories are ready when
     * refreshWallpaperList first reads them. Every category starts unchecked, which lets
     * refreshWallpaperList choose the first one on initial load.
     */
    init {
        topItems.add(TopItem().apply {
            title = "城市村庄"
            checked = false
            urls = arrayListOf("https://wallpaper.example/images/cscz/141.jpg",
                "https://wallpaper.example/images/cscz/168.jpg",
                "https://wallpaper.example/images/cscz/176.jpg",
                "https://wallpaper.example/images/cscz/177.jpg",
                "https://wallpaper.example/images/cscz/182.jpg",
                "https://wallpaper.example/images/cscz/185.jpg",
                "https://wallpaper.example/images/cscz/189.jpg",
                "https://wallpaper.example/images/cscz/190.jpg",
                "https://wallpaper.example/images/cscz/191.jpg",
                "https://wallpaper.example/images/cscz/200.jpg")
        })

        topItems.add(TopItem().apply {
            title = "动物壁纸"
            checked = false
            urls = arrayListOf("https://wallpaper.example/images/dwbz/106.jpg",
                "https://wallpaper.example/images/dwbz/115.jpg",
                "https://wallpaper.example/images/dwbz/123.jpg",
                "https://wallpaper.example/images/dwbz/133.jpg",
                "https://wallpaper.example/images/dwbz/153.jpg",
                "https://wallpaper.example/images/dwbz/160.jpg",
                "https://wallpaper.example/images/dwbz/165.jpg",
                "https://wallpaper.example/images/dwbz/166.jpg",
                "https://wallpaper.example/images/dwbz/173.jpg",
                "https://wallpaper.example/images/dwbz/198.jpg")
        })

        topItems.add(TopItem().apply {
            title = "其他壁纸"
            checked = false
            urls = arrayListOf("https://wallpaper.example/images/qtbz/142.jpg",
                "https://wallpaper.example/images/qtbz/143.jpg",
                "https://wallpaper.example/images/qtbz/163.jpg",
                "https://wallpaper.example/images/qtbz/171.jpg",
                "https://wallpaper.example/images/qtbz/174.jpg",
                "https://wallpaper.example/images/qtbz/181.jpg",
                "https://wallpaper.example/images/qtbz/183.jpg",
                "https://wallpaper.example/images/qtbz/184.jpg",
                "https://wallpaper.example/images/qtbz/192.jpg")
        })
        topItems.add(TopItem().apply {
            title = "清新花卉"
            checked = false
            urls = arrayListOf("https://wallpaper.example/images/qxhh/122.jpg",
                "https://wallpaper.example/images/qxhh/128.jpg",
                "https://wallpaper.example/images/qxhh/145.jpg",
                "https://wallpaper.example/images/qxhh/146.jpg",
                "https://wallpaper.example/images/qxhh/151.jpg",
                "https://wallpaper.example/images/qxhh/155.jpg",
                "https://wallpaper.example/images/qxhh/159.jpg",
                "https://wallpaper.example/images/qxhh/161.jpg",
                "https://wallpaper.example/images/qxhh/162.jpg",
                "https://wallpaper.example/images/qxhh/183.jpg")
        })
        topItems.add(TopItem().apply {
            title = "柔和护眼"
            checked = false
            urls = arrayListOf("https://wallpaper.example/images/rhhy/105.jpg",
                "https://wallpaper.example/images/rhhy/109.jpg",
                "https://wallpaper.example/images/rhhy/120.jpg",
                "https://wallpaper.example/images/rhhy/129.jpg",
                "https://wallpaper.example/images/rhhy/140.jpg",
                "https://wallpaper.example/images/rhhy/147.jpg",
                "https://wallpaper.example/images/rhhy/157.jpg",
                "https://wallpaper.example/images/rhhy/167.jpg",
                "https://wallpaper.example/images/rhhy/188.jpg",
                "https://wallpaper.example/images/rhhy/196.jpg")
        })
        topItems.add(TopItem().apply {
            title = "自然风光"
            checked = false
            urls = arrayListOf("https://wallpaper.example/images/zrfg/136.jpg",
                "https://wallpaper.example/images/zrfg/138.jpg",
                "https://wallpaper.example/images/zrfg/152.jpg",
                "https://wallpaper.example/images/zrfg/193.jpg",
                "https://wallpaper.example/images/zrfg/195.jpg",
                "https://wallpaper.example/images/zrfg/197.jpg",
                "https://wallpaper.example/images/zrfg/199.jpg")
        })
        // Replaces the fixed prefix in every URL with ApiSettings.baseUrl, so the image host comes
        // from settings; a URL ending in images/cscz/141.jpg becomes baseUrl followed by
        // images/cscz/141.jpg. A category whose urls is null stays null.
        topItems.forEach { t -> t.urls = t.urls?.map { it.replace("https://wallpaper.example/", ApiSettings.baseUrl) }?.toMutableList() }

    }

    override fun initData() {

    }


    /**
     * When online, it shows the list container, hides the no-network panel and reloads both lists.
     * When offline, it does the reverse, and shows a toast only if showToast is true. The retry
     * button passes true so a failed retry is explained, while the first call from initView stays
     * silent.
     */
    private fun updateNetworkState(showToast: Boolean? = false) {
        if (isNetworkAvailable()) {
            requireView().findViewById<LinearLayout>(R.id.ll_rec)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            refreshWallpaperList()
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_rec)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (showToast!!) Toast.makeText(activity,"请检查网络是否连接!",Toast.LENGTH_SHORT).show()
        }
    }


    override fun initView() {

        StatusBarHelper.setup(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_wallpaper_top))

        //顶部的tab
        requireView().findViewById<RecyclerView>(R.id.rcv_sub).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)


        topAdapter = VTopAdapter()

        requireView().findViewById<RecyclerView>(R.id.rcv_sub).adapter = topAdapter

        // A tab click runs ActionHelper.runAction with an empty block. It then makes the tapped
        // category the only checked one, redraws the tabs, swaps the grid to that category's URLs
        // and scrolls the grid back to the top.
        topAdapter!!.setOnItemClickListener { adapter, view, position ->
            ActionHelper.runAction(requireActivity()) {}
            //将所有的checked都设置成false
            val topData = adapter.data as MutableList<TopItem>
            // Tapping the tab that is already selected changes nothing, so the grid keeps its
            // scroll position.
            if (topData[position].checked == true) return@setOnItemClickListener
            topData.forEach {
                it.checked = false
            }
            topData[position].checked = true
            // A full refresh is used because the previously checked tab, which can be anywhere in
            // the row, changed too.
            adapter.notifyDataSetChanged()
            wallpaperAdapter!!.setNewData(topData[position].urls)
            requireView().findViewById<RecyclerView>(R.id.rcv_video).scrollToPosition(0)


        }

        requireView().findViewById<RecyclerView>(R.id.rcv_video).layoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)


        wallpaperAdapter = WallpaperAdapter()

        // The footer is added before the adapter is attached. It stays below the images whichever
        // category is shown.
        wallpaperAdapter!!.addFooterView(View.inflate(requireContext(), R.layout.item_wallpaper_footer, null))

        requireView().findViewById<RecyclerView>(R.id.rcv_video).adapter = wallpaperAdapter

        // Grid items are URL strings, so the clicked item is cast to String. It is passed to
        // WallpaperListActivity.start2 inside ActionHelper.runAction.
        wallpaperAdapter!!.setOnItemClickListener { adapter, view, position ->

            ActionHelper.runAction(requireActivity()){

                WallpaperListActivity.start2(requireActivity(),adapter.data[position] as String)
            }
        }

        // This runs only after both adapters are created, because refreshWallpaperList
        // dereferences them with !!.
        updateNetworkState()
        ViewClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_try_again)) {
            updateNetworkState(true)
        }
    }


    /**
     * Each call resets the tab data and the grid from topItems. Because the checked flags live in
     * topItems, a retry restores the tab the user last chose. Only when every flag is false, as on
     * first load, is index 0 checked. An empty topItems leaves nothing checked and gives the grid
     * null data.
     */
    private fun refreshWallpaperList() {
        // 分类数据固定，直接设置
        topAdapter!!.setNewData(topItems)

        // 没有选中的分类时默认选中第一个
        if (topItems.none { it.checked!! } && topItems.isNotEmpty()) {
            topItems[0].checked = true
        }

        // 获取第一个选中的分类
        val firstChecked = topItems.firstOrNull { it.checked!! }

        wallpaperAdapter!!.setNewData(firstChecked?.urls)

    }


    /**
     * This layout must contain every id that initView and updateNetworkState look up:
     * rl_wallpaper_top, rcv_sub, rcv_video, ll_rec, ll_no_network and tv_try_again.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_wall

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
