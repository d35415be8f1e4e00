/*
 * Lets the user pick a car by brand, then series, then model from a right-side drawer, and hands
 * the chosen car and its price to PageServiceCostBuyNewPayment. onCreate2 wires the views and
 * onSaveState builds the shared itemList and adapter before calling loadData(). The brand response
 * arrives in onRequestSuccess. Opening the drawer shows brands. Each item click records the choice
 * and refills the same itemList one level deeper, and closing the drawer empties it and resets
 * currentLevel to -1. The calculate button checks the price field and the chosen model, then
 * starts the payment page with extras.
 */
package com.welravia.sem.module.service.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.service.adapter.BrandAdapter;
import app.calmetec.request.VehicleRequestBase;
import app.vehicle.response.ServiceItemList;
import app.vehicle.response.TypeList;

import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.DrawableRightEditText;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.module.service.model.IdName;
import com.welravia.sem.module.service.model.SeriesInfo;
import com.welravia.sem.module.service.model.TypeInfo;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆表查询车辆品牌
 */
public class PageServiceCostBuyNew extends VehicleRequestBase implements View.OnClickListener, ListView.OnItemClickListener, DrawableRightEditText.OnDrawableRightClickListener {
    private DrawerLayout drawerLayout;
    private TextView contentView;// 选中车辆名称
    private ListView drawerListView;
    private List<IdName> itemList;
    /**
     * Drives the back button, item clicks and onBackPressed: each show*List method sets its own
     * level, and onDrawerClosed sets it back to -1.
     */
    private int currentLevel = -1;  // 0:选择品牌 1：选择车系  2:选择车型 -1:闲置
    private BrandAdapter listAdapter;
    /**
     * Filled by onRequestSuccess and read on every drawer refresh. If it is still null, the brand
     * list comes up empty.
     */
    private ServiceItemList brandResponse; // 品牌列表
    private TypeList modelResponse; // 车系列表
    private TextView backButton, selectNameView; // 返回 ,选中内容
    private TextView titleView; // title
    private DrawableRightEditText priceEditText;   // 车辆价格
    /**
     * Points at the chosen brand's type list, so showModelList reads the same list it loops over.
     */
    private List<TypeInfo> modelList = null;   // 单个品牌下型号列表
    private List<SeriesInfo> typeList = null;   //  单个型号的车型列表
    private String brandName = ""; // 选择的品牌
    private String modelName = ""; // 选择的车系
    private String carType = ""; // 选择的车型
    private double carPrice = 0;    //  车辆的参考价格
    private TextView calculateButton;    //  计算费用按钮
    /**
     * Read by showModelList to find the brand's type list again when the back button returns from
     * the model level.
     */
    private int selectedBrandIndex;
    private int selectedModelIndex;

    @Override
    public int getLayoutId() {
        return R.layout.page_service_cost_buy_new;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.setTitle(R.string.cost_buy_new);
        header.setActivity(getPageActivity());
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        // Views are looked up and listeners set here. The list and adapter come later in
        // onSaveState, so the drawer callbacks depend on onSaveState having run.
        drawerLayout = (DrawerLayout) super.findViewById(R.id.drawerLayout);
        calculateButton = (TextView) super.findViewById(R.id.tv_calculate);
        selectNameView = (TextView) super.findViewById(R.id.tv_select_name);
        contentView = (TextView) super.findViewById(R.id.tv_conent);
        titleView = (TextView) super.findViewById(R.id.tv_title);
        priceEditText = (DrawableRightEditText) super.findViewById(R.id.edit_price);

        drawerListView = (ListView) super.findViewById(R.id.drawerLayout_listView);
        backButton = (TextView) super.findViewById(R.id.tv_back);
        calculateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        super.findViewById(R.id.tv_close).setOnClickListener(this);
        super.findViewById(R.id.rl_select_type).setOnClickListener(this);
        drawerListView.setOnItemClickListener(this);
        // Locked closed, so the drawer can't be swiped open and only opens through openDrawer from
        // the select-type row.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Each time the drawer opens, it starts again from the brand level, whatever was
                // picked before.
                showBrandList();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // 抽屉关闭后清空列表并回到闲置状态
                itemList.clear();
                // itemList is the adapter's own backing list, so after clearing it the adapter
                // must be told about the change.
                listAdapter.notifyDataSetChanged();
                currentLevel = -1;
            }
        });

        priceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Passes the focus change on to the edit text's own handler first, because setting
                // this listener replaces any it had.
                priceEditText.onFocusChange(v, hasFocus);
                if (!hasFocus) {
                    // 失去焦点时隐藏软键盘
                    hideKeyboard();
                }
            }
        });
        priceEditText.setOnDrawableRightClickListener(this);
    }


    @Override
    public void onSaveState(Bundle savedInstanceState) {
        // The adapter keeps this list instance. Every later refresh clears and refills it and
        // never swaps in a new list.
        itemList = new ArrayList<>();
        listAdapter = new BrandAdapter(getPageActivity(), itemList);
        drawerListView.setAdapter(listAdapter);
        loadData();
    }


    @Override
    public void onClick(View arg0) {
        Intent intent = null;
        switch (arg0.getId()) {
            case R.id.tv_close:
                closeDrawer();
                break;
            case R.id.tv_back:
                // The back arrow goes up one level: from models (2) to series, from series (1) to
                // brands. At level 0 the button is hidden, so nothing happens.
                if (currentLevel == 2) {
                    // 显示车系
                    showModelList();
                } else if (currentLevel == 1) {
                    // 显示品牌
                    showBrandList();
                }
                break;
            case R.id.rl_select_type:
                openDrawer();
                break;
            case R.id.tv_calculate:
                double price;
                try {
                    // An empty or non-numeric price falls into the catch and becomes -1. For
                    // example, "" gives -1 and is rejected, while "0" gives 0.0 and passes the
                    // check.
                    price = Double.parseDouble(priceEditText.getText().toString().trim());
                } catch (NumberFormatException e) {
                    price = -1;
                }
                // Both a non-negative price and a chosen model are needed. carType is only set
                // when a model is tapped at level 2.
                if (price < 0 || TextUtils.isEmpty(carType)) {
                    AlertUtils.showShortToast(getPageActivity(), getString(R.string.no_select_car));
                    return;
                }
                intent = new Intent(getPageActivity(), PageServiceCostBuyNewPayment.class);
                // Extras are handed to the payment page under these keys; the entered price goes
                // as a double.
                intent.putExtra("car_price", price);
                intent.putExtra("car_type", carType);
                intent.putExtra("car_brand", brandName);
                intent.putExtra("car_model", modelName);
                break;
            default:
                break;
        }
        // Only the calculate case creates an intent, so the other buttons never start an activity.
        if (intent != null) {
            startActivity(intent);
        }
    }

    //1、显示品牌列表
    private void showBrandList() {
        // Runs before onSaveState has made the list or adapter, so it shows a placeholder text and
        // leaves currentLevel unchanged.
        if (itemList == null || listAdapter == null) {
            selectNameView.setVisibility(View.VISIBLE);
            selectNameView.setText("暂无更多数据");
            return;
        }
        currentLevel = 0;
        // The brand level has no level above it, so the back arrow is hidden but still takes up
        // its space.
        backButton.setVisibility(View.INVISIBLE);
        selectNameView.setVisibility(View.GONE);
        titleView.setText(getResources().getString(R.string.cost_buy_new_select_brand));
        itemList.clear();
        // 加载品牌列表
        if (brandResponse != null && brandResponse.getItems() != null) {
            // Each brand item becomes an IdName row with its brand id and name. The row's position
            // is the brand's index, which onItemClick uses again later.
            for (int index = 0; index < brandResponse.getItems().size(); index++) {
                IdName idName = new IdName();
                idName.setId(brandResponse.getItems().get(index).getBrandId());
                idName.setName(brandResponse.getItems().get(index).getBrandName());
                itemList.add(idName);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    // 2、显示车系
    private void showModelList() {
        if (itemList == null || listAdapter == null) {
            // 不再更新
            return;
        }
        currentLevel = 1;
        backButton.setVisibility(View.VISIBLE);
        selectNameView.setVisibility(View.VISIBLE);
        // Resets the breadcrumb to just the brand. Coming back from level 2 then drops the " >
        // series" part added there.
        selectNameView.setText(brandName);
        titleView.setText(getResources().getString(R.string.cost_buy_new_select_car_model));
        itemList.clear();
        if (brandResponse != null && brandResponse.getItems() != null) {
            // Looks up the brand again by selectedBrandIndex. Because modelList was taken from
            // this same brand, the loop bound and the lookups use one list.
            if (brandResponse.getItems().get(selectedBrandIndex).getTypeList() != null) {
                for (int index = 0; index < brandResponse.getItems().get(selectedBrandIndex).getTypeList().size(); index++) {
                    IdName idName = new IdName();
                    // A type with an empty id gets id "0" and an empty name, even if its name is
                    // set.
                    idName.setId(TextUtils.isEmpty(modelList.get(index).getTypeId()) ? "0" : modelList.get(index).getTypeId());
                    idName.setName(TextUtils.isEmpty(modelList.get(index).getTypeId()) ? "" : modelList.get(index).getTypeName());
                    itemList.add(idName);
                }
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    // 3、显示车型
    private void showTypeList() {
        if (itemList == null || listAdapter == null) {
            // 不再更新
            return;
        }
        currentLevel = 2;
        backButton.setVisibility(View.VISIBLE);
        selectNameView.setVisibility(View.VISIBLE);
        // Adds to the breadcrumb that showModelList set. Brand "A" and series "B" show as "A > B".
        selectNameView.setText(selectNameView.getText() + " > " + modelName);
        titleView.setText(getResources().getString(R.string.service_select_type));
        itemList.clear();
        if (brandResponse != null && brandResponse.getItems() != null) {
            if (typeList != null) {
                for (int index = 0; index < typeList.size(); index++) {
                    IdName idName = new IdName();
                    // Null entries are skipped. Later positions then shift, so list positions can
                    // differ from typeList indexes.
                    if (typeList.get(index) == null) {
                        continue;
                    }
                    idName.setId(TextUtils.isEmpty(typeList.get(index).getSeriesId()) ? "0" : typeList.get(index).getSeriesId());
                    idName.setName(TextUtils.isEmpty(typeList.get(index).getSeriesName()) ? "" : typeList.get(index).getSeriesName());
                    itemList.add(idName);
                }
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    private void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    private void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public void onBackPressed() {
        // While the drawer is at any level, back closes it. onDrawerClosed then resets
        // currentLevel to -1, so the next back press leaves the page.
        if (currentLevel != -1) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (currentLevel == 0) {
            if (itemList != null) {
                // Position indexes both itemList and brandResponse's items, because showBrandList
                // built one row per brand in the same order.
                brandName = itemList.get(position).getName();
                selectedBrandIndex = position;
                modelList = brandResponse.getItems().get(position).getTypeList();
                showModelList();
            }
        } else if (currentLevel == 1) {
            if (itemList != null) {
                modelName = itemList.get(position).getName();
            }
            selectedModelIndex = position;
            if (modelList != null && modelList.get(position) != null) {
                // If the chosen type entry is null, typeList keeps the list from the previous
                // series choice.
                typeList = modelList.get(position).getSeriesList();
            }
            showTypeList();
        } else if (currentLevel == 2) {
            if (typeList != null && typeList.get(position) != null) {
                carType = typeList.get(position).getSeriesName();
                // basePrice is parsed as a double; a missing or non-numeric value leaves the
                // price field empty.
                contentView.setText(brandName + modelName + " " + carType);
                try {
                    // Example: basePrice "158000" becomes 158000.0 and is shown as "158000". A
                    // null basePrice or one such as "n/a" clears the field and sets carPrice to 0.
                    carPrice = Double.parseDouble(typeList.get(position).getBasePrice());
                    priceEditText.setText(String.format("%.0f", carPrice));
                } catch (NumberFormatException | NullPointerException e) {
                    carPrice = 0;
                    priceEditText.setText("");
                }
                // Puts the cursor after the last character of whatever text was just set.
                priceEditText.setSelection(priceEditText.getText().length());
            }
            // Closing the drawer clears the list, so the next opening starts again from brands.
            closeDrawer();
        }
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHYkofX/f/97pAXvAQXmQ2BOiICMiItbmBQ==")) {
            brandResponse = JsonUtils.fromJsonOrNull(response.toJsonString(), ServiceItemList.class);
            // The brand list is only redrawn if the drawer is already showing brands. Otherwise
            // the next drawer opening reads brandResponse.
            if (currentLevel == 0) {
                showBrandList();
            }
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LYEPvEgLJIvoqpgehtQL0Xw==")) {
            // Stored, then the series level is redrawn from brandResponse and modelList.
            // modelResponse itself is not read again in this class.
            modelResponse = JsonUtils.fromJsonOrNull(response.toJsonString(), TypeList.class);
            showModelList();
        }
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
    }

    @Override
    public void onDrawableRightClick(DrawableRightEditText editText) {
        // Tapping the edit text's right-side drawable empties the price.
        editText.setText("");
    }
}
