/*
 * An adapter that always reports zero rows and returns null views, so a list using it shows
 * nothing. It also hosts ServiceType, which pairs each service with a display label and an integer
 * code, and ServiceItem, a selectable entry tagged with one of those types.
 */
package app.car.adapter;

import android.view.View;
import android.view.ViewGroup;

import app.base.BaseListAdapter;

public class PlaceholderAdapter extends BaseListAdapter {

  public enum ServiceType {

    FUEL("去加油", 0),
    WASH("去洗车", 1),
    MAINTAIN("去保养", 2),
    SHOP_4S("联系4S店", 3);

    private String label;
    private int code;

    private ServiceType(String label, int code) {
      this.label = label;
      this.code = code;
    }

    /**
     * Scans the constants in declaration order and returns the first label whose code matches; for
     * example, 2 yields MAINTAIN's label, and an unknown code returns null.
     */
    public static String getLabelByCode(int code) {
      for (ServiceType type : ServiceType.values()) {
        if (type.getCode() == code) {
          return type.getLabel();
        }
      }

      return null;
    }

    /**
     * The setters change the shared enum constant for the whole process. If setCode creates
     * duplicate codes, getLabelByCode returns the earliest declared match.
     */
    public void setLabel(String label) {
      this.label = label;
    }

    public int getCode() {
      return code;
    }

    public void setCode(int code) {
      this.code = code;
    }

    public String getLabel() {
      return label;
    }
  }

  public static class ServiceItem {

    public String name;
    public String detail;
    public boolean selected;
    public ServiceType type;
  }

  @Override
  public int getCount() {
    // With a count of zero the list never asks for rows, so the null returned by getView is never
    // used.
    return 0;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return null;
  }
}
