package app.calmetec.request;

import app.car.dto.ListQuery;

import com.welravia.sem.common.base.BaseFragment;

/**
 * Fragment base for the paged news lists. Each method sends one page query (page_index, limit)
 * under its own key; the page matches the reply by the same key.
 */
public abstract class ListBase
    extends BaseFragment
{
    /** 促销列表 */
    public static final String PAGED_KEY = "5jB1Ru+DGi3MAfac6icIHaj4SQYiHbF8VdfGqf6iCcrFo2OF1oNhlw==";
    /** 新闻列表 */
    public static final String DEFAULT_PAGED_KEY = "5jB1Ru+DGi3MAfac6icIHUEYOTz0Zsn2oY0s3uj71yWjjx0FL4yduQ==";
    /** 精品展览列表 */
    public static final String PAGED_ITEM_KEY = "5jB1Ru+DGi3MAfac6icIHaj4SQYiHbF8stw7rXwxh+3kWvv8jt6GUw==";

    public void requestPaged(int pageIndex, int limit)
    {
        networkClient.request(PAGED_KEY, buildQuery(pageIndex, limit));
    }

    public void requestDefaultPaged(int pageIndex, int limit)
    {
        networkClient.request(DEFAULT_PAGED_KEY, buildQuery(pageIndex, limit));
    }

    public void requestPagedItem(int pageIndex, int limit)
    {
        networkClient.request(PAGED_ITEM_KEY, buildQuery(pageIndex, limit));
    }

    private ListQuery buildQuery(int pageIndex, int limit)
    {
        ListQuery query = new ListQuery();
        query.setPageIndex(String.valueOf(pageIndex));
        query.setLimit(String.valueOf(limit));
        return query;
    }
}
