/*
 * Shows car models for one brand as a deck of swipeable cards, with a drop-down list for choosing
 * the brand. initView creates the empty brand list and its adapter and requests the brand list,
 * then initData shows a loading dialog, requests the cards for TYPE_KEY and wires the brand
 * button. Both responses come back through onRequestSuccess: brands are appended to the list the
 * popup shows, and cards are appended to cardItems, after which the counter labels are set and a
 * new card adapter is built. Picking a brand in the popup clears the cards and repeats the card
 * request for that brand's id.
 */
package com.welravia.sem.module.news.page;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.adapter.BrandPopupAdapter;
import app.news.adapter.CarShowCardAdapter;
import app.api.BrandRequest;
import app.shop.response.BrandList;
import app.shop.response.TypeList;
import com.welravia.sem.module.service.model.BrandInfo;
import app.model.ProductInfo;
import app.base.BaseFragment;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.common.view.swipecardsview.SwipeCardsView;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 车型展示
 */
public class PageCarShow extends BrandRequest implements AdapterView.OnItemClickListener, SwipeCardsView.CardsSlideListener {

    /**
     * Key passed to requestBrand on the first load, before any brand has been picked from the
     * popup.
     */
    public final static String TYPE_KEY = "h";

    private LinearLayout carTypeButton;
    private RelativeLayout typeBar;
    private TextView typeText;
    private PopupWindow popupWindow;
    private ImageView arrowIcon;
    private TextView indexText;
    private TextView countText;
    /**
     * Brand entries for the popup; the same list object is given to typeAdapter, so appending to
     * it in onRequestSuccess is what fills the popup.
     */
    private ArrayList<BrandInfo> typeList;
    private BrandPopupAdapter typeAdapter;
    private SwipeCardsView cardsView;
    private CarShowCardAdapter cardAdapter;
    /**
     * Cards for the selected brand; cleared on each brand pick and appended to by each card
     * response.
     */
    private ArrayList<ProductInfo> cardItems = new ArrayList<ProductInfo>();

    /**
     * Builds a new adapter over cardItems on each card response, so the deck starts again from its
     * first card.
     */
    private void setupCardAdapter() {
        cardAdapter = new CarShowCardAdapter(cardItems, getActivity());
        cardsView.setAdapter(cardAdapter);
    }

    /**
     * Inflates a new popup each time it opens; its dismiss listener undoes the arrow rotation and
     * darker bar background that the button's click handler set.
     */
    private void showTypePopup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.page_new_popup_window, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView listView = (ListView) view.findViewById(R.id.lv_popup);
        listView.setAdapter(typeAdapter);
        listView.setOnItemClickListener(this);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(typeBar);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowIcon.setRotation(0);
                typeBar.setBackgroundResource(R.color.white_100);
            }
        });
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.page_news_car_show;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The dialog is dismissed only when the card request succeeds or fails, in
        // onRequestSuccess or onRequestError.
        loadingDialog = AlertUtils.showDialog(getActivity());
        requestBrand(TYPE_KEY);
        carTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrowIcon.setRotation(180);
                typeBar.setBackgroundResource(R.color.black_10);
                showTypePopup();
            }
        });
        cardsView.retainLastCard(true);
        cardsView.enableSwipe(true);
        cardsView.setCardsSlideListener(this);
    }

    private ProgressDialog loadingDialog;

    private int typeIndex;

    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

    public int getTypeIndex() {
        return this.typeIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears the old cards first so the next response replaces them instead of extending them,
        // then shows the dialog again and requests this brand's cards.
        BrandInfo info = typeAdapter.getItem(position);
        typeText.setText(info.getBrandName());
        popupWindow.dismiss();
        if (cardItems != null) {
            cardItems.clear();
        }
        loadingDialog = AlertUtils.showDialog(getActivity());
        requestBrand(info.getBrandId());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // initData uses these views, so initView must have run before it.
        carTypeButton = (LinearLayout) findView(R.id.ll_all_car_type);
        typeBar = (RelativeLayout) findView(R.id.rl_all_type);
        arrowIcon = (ImageView) findView(R.id.iv_arrow);
        typeText = (TextView) findView(R.id.tv_type);
        indexText = (TextView) findView(R.id.index);
        countText = (TextView) findView(R.id.count);
        cardsView = (SwipeCardsView) findView(R.id.iv_car_show);

        typeList = new ArrayList<BrandInfo>();
        typeAdapter = new BrandPopupAdapter(getActivity(), typeList);

        // The response to this request is handled by the first branch of onRequestSuccess.
        requestBrandList();
    }

    @Override
    public void onRequestError(CommandRequest request, ApiResponse response) {
        super.onRequestError(request, response);
        // Only the card request owns the loading dialog, so only its failure dismisses it.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LYEPvEgLJIvoqpgehtQL0Xw==")) {
            AlertUtils.dismissDialog(loadingDialog);
        }
    }

    @Override
    public void onShow(int position) {
        // Card positions start at 0 and the label starts at 1, so the third card, position 2,
        // shows 3.
        indexText.setText("" + (position + 1));
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        // Tells the two requests apart by their command: the first branch handles the brand list
        // and the second handles a brand's cards.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LyXiRQqEW2oqqW9Nu6Y5qHg==")) {
            BrandList brandList = JsonUtils.fromJsonOrNull(response.toJsonString(), BrandList.class);
            typeList.addAll(brandList.getBrandList());
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LYEPvEgLJIvoqpgehtQL0Xw==")) {
            TypeList typeList = JsonUtils.fromJsonOrNull(response.toJsonString(), TypeList.class);
            cardItems.addAll(typeList.getTypes());
            // The count label shows the total number of cards, and the index resets to 1 to match
            // the new adapter, which starts at the first card.
            countText.setText("" + cardItems.size());
            indexText.setText("1");
            setupCardAdapter();
            AlertUtils.dismissDialog(loadingDialog);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        //跳转
        ProductInfo productInfo = cardAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), PageCarShowDetail2.class);
        putIntentObject(intent, BaseFragment.KEY_PARAM, productInfo);
        startActivity(intent);
    }

    @Override
    public void onCardVanish(int position, SwipeCardsView.SlideType type) {

    }
}
