/*
 * Shows one car model's detail screen as a pull-to-refresh pager of two pages: the first holds
 * brand, price, colour thumbnails and a swipeable picture, and the second is a spec list that is
 * added only after it loads. initData reads the ProductInfo from the intent and sends
 * requestTypeA; its reply fills the price and colours, and loadNewsImages attaches pictures
 * already unzipped in the temp directory. Selecting a colour with no pictures downloads its zip on
 * a background thread, unzips it beside the zip and selects the colour again. Pulling past the end
 * of the first page sends requestTypeB while the list page is absent; its success appends that
 * page, disables pulling and moves to it.
 */
package com.welravia.sem.module.news.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.AppConfig;
import app.core.base.config.IntentKeys;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import c.c.a.pager.ViewListAdapter;
import app.news.adapter.CarColorAdapter;
import app.news.adapter.CarShowAdapter;
import app.model.ColorInfo;
import app.model.ContentItem;
import app.model.PicItem;
import app.model.ProductInfo;
import app.api.TypeRequest;
import app.shop.response.ItemList;
import app.shop.response.PackageList;

import com.welravia.common.service.DownloadService;
import com.welravia.common.service.listener.DownloadListener;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.ShareUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.ZipUtil;
import com.welravia.common.view.DirectionalViewPager;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.ScrollListView;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullToRefreshDirectionalViewPager;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.welravia.sem.module.map.page.PageMapHome;
import com.welravia.sem.module.service.page.PageServiceCostBuyNew;
import com.zq.iov.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own listener for the colour grid, the buttons, pull-to-refresh and page changes;
 * each is registered in initView or initData.
 */
public class CarShowDetailPage extends TypeRequest
        implements AdapterView.OnItemClickListener, View.OnClickListener,PullRefresh.OnRefreshListener<DirectionalViewPager>, ViewPager.OnPageChangeListener {
    private HeaderLayout header;
    private PullToRefreshDirectionalViewPager refreshPager;
    private ViewListAdapter pagerAdapter;
    /**
     * Backs pagerAdapter and starts with only the first page; listPage is appended on the
     * spec-list success, and onRefresh reads this size to tell whether the list is already loaded.
     */
    private ArrayList<View> pageViews;
    /**
     * Inflated in initView but shown only once it is appended to pageViews.
     */
    private View listPage;
    private FrameLayout detailPanel1, detailPanel2;
    private TextView brandText, priceText, storeButton, testDriveButton, costBuyButton, progressText;
    private ImageView pictureView;
    private GridView thumbGrid;
    private ScrollListView detailList;
    private CarColorAdapter gridAdapter;
    private CarShowAdapter detailAdapter;
    /**
     * Colour entries shown by gridAdapter; a download's tag is parsed back into an index of this
     * list.
     */
    private ArrayList<ColorInfo> newsItems = new ArrayList<ColorInfo>();
    private ArrayList<ContentItem> specItems = new ArrayList<ContentItem>();
    private ProductInfo carItem;
    private String carId;
    private ShareUtils shareHelper;
    private View progressView;

    private boolean isFirstLoad = true;

    /**
     * Picture paths of the selected colour, indexed by picture order minus one; while it is null,
     * swipes on the picture do nothing.
     */
    private String[] imagePaths;
    private float downX, moveX, moveY, downY;
    /**
     * Next index the swipe handler shows; it runs from 0 to imageList.size() and restarts at 0 on
     * each colour selection.
     */
    private int imageIndex = 0;
    private ArrayList<PicItem> imageList = new ArrayList<PicItem>();

    private void openTryCarPage() {
        // Opens the shared web page on the test-drive URL; the title extra is the string resource
        // id, not its text.
        Intent intent = new Intent(getPageActivity(), PageCommonWeb.class);
        intent.putExtra("url", getResources().getString(R.string.news_try_car_url));
        intent.putExtra("headerType", 1);
        intent.putExtra("title", R.string.news_try_car);
        intent.putExtra("location", true);
        startActivity(intent);
    }

    private void openStorePage() {
        // Opens the map page with page code 8, the dealer-info string as its title and the sem
        // string as its parameter.
        Intent intent = new Intent(getPageActivity(), PageMapHome.class);
        intent.putExtra(IntentKeys.KEY_PAGE_CODE, 8);
        intent.putExtra("poi_title", getResources().getString(R.string.shop_4s_info));
        intent.putExtra(IntentKeys.KEY_PARAM, getResources().getString(R.string.sem));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // progressView is also given this listener, but no case matches its id, so tapping the
        // loading overlay does nothing.
        switch (v.getId()) {
            case R.id.tv_store:
                //4s店查询
                openStorePage();
                break;
            case R.id.tv_test_drive:
                openTryCarPage();
                break;
            case R.id.tv_cost_buy_new:
                //费用购买
                Intent intent = new Intent(getPageActivity(), PageServiceCostBuyNew.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final ColorInfo colorInfo = gridAdapter.getItem(position);
        // A null picture list means the colour was never extracted: show the overlay and download
        // its zip off the main thread, and onDownloadFinished fills the list and calls back into
        // this method.
        if (colorInfo.getPicList() == null) {
            progressText.setText(R.string.loading);
            progressView.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadService.DownloadFile file = new DownloadService.DownloadFile();
                    String url = colorInfo.getPicUrl();
                    //设置id为位置
                    file.setTag("" + position);
                    file.setUrl(url);
                    // For a URL ending in /x.zip the zip is saved as the temp picture directory
                    // plus x.zip, and extraction later uses the same path without .zip.
                    file.setPath(buildLocalPath(url));
                    DownloadService.executeDownload(file, downloadTask);
                }
            }).start();
        } else {
            progressView.setVisibility(View.GONE);
            imageList.clear();
            imageList.addAll(colorInfo.getPicList());
            imagePaths = new String[imageList.size()];
            //按照配图的顺序，生成数组地址
            for (PicItem item : imageList) {
                // Files 1.jpg, 2.jpg and 3.jpg give orders 1 to 3 and fill slots 0 to 2, whatever
                // order the directory listing returned; an order outside 1..size throws
                // ArrayIndexOutOfBoundsException.
                imagePaths[Integer.parseInt(item.getPicOrder()) - 1] = item.getPicUrl();
            }
            // Restarting at 0 means the first rightward swipe shows picture 0 again before moving
            // on.
            imageIndex = 0;
            showImage(imagePaths[0]);
        }
    }

    private void showImage(String path) {
        Log.i("imagepath", path);
        // A missing or undecodable file gives a null bitmap, which leaves the picture view empty.
        Bitmap bm = decodeBitmap(path);
        pictureView.setImageBitmap(bm);
    }

    /**
     * Decodes the whole file at full size; a missing file is logged and yields null, and the
     * stream is closed in the finally block in both cases.
     */
    public static Bitmap decodeBitmap(String path) {
        Bitmap bm = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            bm = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    private String stripExtension(String name) {
        // Cuts at the last dot, so a/b/x.zip becomes a/b/x; a name with no dot makes lastIndexOf
        // return -1 and substring throw.
        return name.substring(0, name.lastIndexOf("."));
    }

    /**
     * Makes one PicItem per directory entry, with the order taken from the name before its first
     * dot (12.jpg gives 12); a missing directory gives an empty list, and File.list has no set
     * order, which is why onItemClick reorders by picOrder.
     */
    private ArrayList<PicItem> listImages(String path) {
        File extractedFile = new File(path);
        ArrayList<PicItem> list = new ArrayList<PicItem>();
        if (extractedFile.exists()) {
            String[] result = extractedFile.list();
            for (int i = 0; i < result.length; i++) {
                PicItem item = new PicItem();
                //设置配图的顺序
                item.setPicOrder(result[i].substring(0, result[i].indexOf(".")));
                item.setPicUrl(path + "/" + result[i]);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 创建本地文件路径
     *
     * @param url 下载连接
     * @return 本地路径
     */
    private String buildLocalPath(String url) {
        // Keeps only the last path segment of the URL, so a URL ending in /pics/x.zip maps to the
        // temp picture directory plus x.zip.
        return AppConfig.getTempPicDir() + url.substring(url.lastIndexOf("/") + 1);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Bound while pageViews holds only the first page, so the pager starts with a single page.
        pagerAdapter = new ViewListAdapter(pageViews);
        refreshPager.setAdapter(pagerAdapter);

        carItem = getIntentObject(getIntent(), IntentKeys.KEY_PARAM, ProductInfo.class);
        carId = carItem.getTypeId();
        //设置Title(品牌+车型)
        brandText.setText((carItem.getBrandName() + " " + carItem.getTypeName()).trim());
        // Sends the first detail request; onRequestSuccess tells its reply from the spec-list
        // reply by local command.
        requestTypeA(carId);

        detailAdapter = new CarShowAdapter(getPageContext(), specItems);
        detailList.setAdapter(detailAdapter);

        //设置车辆图片的点击事件
        thumbGrid.setOnItemClickListener(this);
        storeButton.setOnClickListener(this);
        testDriveButton.setOnClickListener(this);
        costBuyButton.setOnClickListener(this);
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        // 由于详情会分两次返回，所以要判断
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LhIUkkav7l4FuNkqB0mxj9w==")) {
            refreshPager.setRefreshComplete(false);
        }
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        // Kept so onPageSelected can retitle the header when the page changes.
        header = headerLayout;
        headerLayout.setTitle(R.string.news_car_details);
        headerLayout.bindActivity(getPageActivity());
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.setRightImage(R.mipmap.common_share);
        shareHelper = new ShareUtils(getPageActivity());
        headerLayout.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared link is the share-URL string followed by the type id, and the share
                // text is the brand and type title shown on screen.
                String url = getResources().getString(R.string.news_car_show_share_url) + carItem.getTypeId();
                shareHelper.shareWithIconRes(R.mipmap.ic_launcher
                        , getResources().getString(R.string.news_car_show), brandText.getText()
                                .toString(), url);
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is the picture page with the generic details title; the list page shows brand
        // plus type, trimmed so a blank brand leaves no leading space.
        if (position == 0) {
            header.setTitle(R.string.news_car_details);
        } else {
            header.setTitle((carItem.getBrandName() + " " + carItem.getTypeName()).trim());
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        storeButton = (TextView) findViewById(R.id.tv_store);
        testDriveButton = (TextView) findViewById(R.id.tv_test_drive);
        pageViews = new ArrayList<View>();
        View firstPage = LayoutInflater.from(getPageActivity()).inflate(R.layout.news_car_show_detail_1, null);
        pageViews.add(firstPage);
        brandText = (TextView) firstPage.findViewById(R.id.tv_brand);
        priceText = (TextView) firstPage.findViewById(R.id.tv_price);
        costBuyButton = (TextView) firstPage.findViewById(R.id.tv_cost_buy_new);
        pictureView = (ImageView) firstPage.findViewById(R.id.iv_picture);
        thumbGrid = (GridView) firstPage.findViewById(R.id.gridView);
        detailPanel1 = (FrameLayout) firstPage.findViewById(R.id.rl_detail_1);
        detailPanel2 = (FrameLayout) firstPage.findViewById(R.id.rl_detail_2);
        progressView = firstPage.findViewById(R.id.progress);
        progressText = (TextView) firstPage.findViewById(R.id.progressText);
        progressView.setOnClickListener(this);
        ProgressBar progressBar = (ProgressBar) firstPage.findViewById(R.id.progress_loading);
        // On API 23 and above the spinner uses the loading_6 drawable; older versions keep the
        // default.
        if (android.os.Build.VERSION.SDK_INT > 22) {
            progressBar.setIndeterminateDrawable(getApplicationContext().getResources().getDrawable(R.drawable.loading_6));
        }
        refreshPager = (PullToRefreshDirectionalViewPager) findViewById(R.id.pager);
        // Pulling from the end of the first page is what calls onRefresh and so requests the spec
        // list.
        refreshPager.setMode(PullRefresh.Mode.PULL_FROM_END);
        refreshPager.setOnRefreshListener(this);
        refreshPager.getRefreshableView().setOnPageChangeListener(this);
        // Inflated now but not added to pageViews until the spec list arrives.
        listPage = LayoutInflater.from(getPageActivity()).inflate(R.layout.news_car_show_detail_2, null);
        detailList = (ScrollListView) listPage.findViewById(R.id.lv_detail);

        //配图、车辆外观滑动事件
        firstPage.findViewById(R.id.group_pic).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        // Consuming ACTION_DOWN is what lets this listener receive the matching
                        // ACTION_UP.
                        return true;
                    case MotionEvent.ACTION_UP:
                        moveX = event.getX();
                        moveY = event.getY();
                        // Rightward swipe with vertical travel under 2000 px: with 3 pictures and
                        // index 0, successive swipes show 0, 1 and 2 and leave index 3, and the
                        // next swipe resets to 0 without changing the picture.
                        if ((moveX - downX) > 0 && Math.abs(moveY - downY) < 2000 && imagePaths != null) {
                            if ((imageList.size() - 1) >= imageIndex) {
                                showImage(imagePaths[imageIndex]);
                                imageIndex++;
                            } else {
                                imageIndex = 0;
                            }
                        } else if ((moveX - downX) < 0 && Math.abs(moveY - downY) < 2000 && imagePaths != null) {
                            if ((imageList.size() - 1) >= imageIndex && imageIndex > 0) {
                                showImage(imagePaths[imageIndex]);
                                imageIndex--;
                            } else {
                                imageIndex = imageList.size() - 1;
                            }
                        }
                        break;
                }
                return true;
            }
        });

        detailList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Once scrolling stops, the list counts as at its top only when item 0 is
                    // visible and flush with the top padding; then the pager may drag between
                    // pages and the list stops scrolling up, otherwise the reverse.
                    boolean isTop = view.getFirstVisiblePosition() == 0 &&
                            view.getChildAt(0).getTop() == view.getPaddingTop();
                    ((DirectionalViewPager) refreshPager.getRefreshableView()).setReadyToDrag(isTop);
                    detailList.setCanScrollUp(!isTop);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        // The two detail replies arrive separately and are told apart by local command; this one
        // carries the price and the colour list.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LhIUkkav7l4HkYkTVk60e3Q==")) {
            bindCarDetail(JsonUtils.fromJsonOrNull(response.toJsonString(), PackageList.class));
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LhIUkkav7l4FuNkqB0mxj9w==")) {
            ItemList list = JsonUtils.fromJsonOrNull(response.toJsonString(), ItemList.class);
            specItems.addAll(list.getItems());
            detailAdapter.notifyDataSetChanged();
            // Appending listPage turns the pager into two pages and raises pageViews.size() to 2,
            // which stops onRefresh from requesting the list again.
            pageViews.add(listPage);

            pagerAdapter.notifyDataSetChanged();

            refreshPager.setRefreshComplete(true);
            // Pulling is then disabled and the pager moves to the new list page.
            refreshPager.setMode(PullRefresh.Mode.DISABLED);
            refreshPager.getRefreshableView().setCurrentItem(1);
        }
    }

    private void bindCarDetail(final PackageList response) {
        priceText.setText(response.getBasePrice());
        //加载配图
        loadNewsImages(response.getItems());
    }

    /**
     * 加载新闻资源相关
     */
    private void loadNewsImages(final ArrayList<ColorInfo> list) {
        //设置车辆颜色列表
        final int length = list.size();
        //当没有相关车辆图片，不用解析
        if (length != 0) {
            //判断下载下来的文件是否存在，存在就解析数据
            for (int i = 0; i < length; i++) {
                String url = list.get(i).getPicUrl();
                // The folder checked is the download path minus its extension, the same folder
                // onDownloadFinished unzips into, so colours extracted on an earlier visit get
                // their pictures without a download.
                File extractedFile = new File(stripExtension(buildLocalPath(url)));
                if (extractedFile.exists()) {
                    list.get(i).setPicList(listImages(extractedFile.getPath()));
                }
            }
            newsItems.addAll(list);
            // With an empty colour list none of this runs, so the grid gets no adapter and no
            // picture is shown.
            gridAdapter = new CarColorAdapter(getPageContext(), newsItems);
            thumbGrid.setAdapter(gridAdapter);
            // Clicks the first colour with no view, so onItemClick either shows its pictures or
            // starts its download.
            thumbGrid.performItemClick(null, 0, 0);
        }
    }

    @Override
    public void onRefresh(PullRefresh<DirectionalViewPager> refreshView) {
        // Requests only while the list page is missing; after it is added, pulling is disabled as
        // well.
        if(pageViews.size() < 2){
            requestTypeB(carId);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * onComplete leads to extraction (as does the unused onFinished). onError (and the unused
     * onFailed) only hide progress and report.
     */
    private DownloadService.ListenerDispatcher downloadTask = new DownloadService.ListenerDispatcher(new
            DownloadListener() {
                // not part of DownloadListener; onComplete does the same
                public void onFinished(DownloadService.DownloadFile file, int position) {
                    progressView.setVisibility(View.GONE);
                    onDownloadFinished(file);
                }

                @Override
                public void onStart(DownloadService.DownloadFile file, int position) {

                }

                @Override
                public void onProgress(DownloadService.DownloadFile file, int position) {
                    // The position argument is shown as the progress value in the loading_x format
                    // string.
                    progressText.setText(String.format(getResources().getString(R.string.loading_x), position));
                }

                // not part of DownloadListener; onError does the same
                public void onFailed(DownloadService.DownloadFile file, int position) {
                    progressView.setVisibility(View.GONE);
                    AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.loading_fail));
                }

                @Override
                public void onCancel(DownloadService.DownloadFile file, int position) {

                }

                @Override
                public void onPause2(DownloadService.DownloadFile file, int position) {

                }

                @Override
                public void onResume2(DownloadService.DownloadFile file, int position) {

                }

                @Override
                public void onComplete(DownloadService.DownloadFile file, int position) {
                    progressView.setVisibility(View.GONE);
                    onDownloadFinished(file);
                }

                @Override
                public void onError(DownloadService.DownloadFile file, int position, Throwable e) {
                    // A failed download leaves the colour's picture list null, so tapping that
                    // colour again retries the download.
                    progressView.setVisibility(View.GONE);
                    AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.loading_fail));
                }
            });

    /**
     * Unzips into a folder named after the zip without its extension, lists that folder into the
     * colour at the tag's position, and clicks that colour again so onItemClick now takes the
     * picture branch.
     */
    private void onDownloadFinished(DownloadService.DownloadFile downloadFile) {
        File file = new File(downloadFile.getPath());
        // 解压zip包到指定文件夹
        String name = stripExtension(file.getPath());
        try {
            // The zip is deleted only after a successful unzip. On IOException it stays, and
            // the colour keeps no picture list.
            ZipUtil.unzip(file, name);
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            AlertUtils.showShortToast(getPageActivity(), getResources().getString(R.string.loading_fail));
            return;
        }
        // The tag is the grid position set in onItemClick, and it indexes newsItems, the list
        // gridAdapter shows.
        ColorInfo contentItem = newsItems.get(Integer.parseInt(downloadFile.getTag()));
        contentItem.setPicList(listImages(name));
        gridAdapter.notifyDataSetChanged();
        thumbGrid.performItemClick(null, Integer.parseInt(downloadFile.getTag()), 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_news_car_show_detail;
    }
}
