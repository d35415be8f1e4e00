/*
 * Re-exports the generated R.styleable arrays that custom views use when reading their XML
 * attributes. Each field is the very same array object as its R counterpart.
 */
package app.config;

import com.zq.iov.R;

/**
 * 自定义控件读取的属性数组，对应 values/widgets_attrs.xml 里的 declare-styleable。
 * 下标即属性在 declare-styleable 里的次序。
 */
public class StyleAttrs {

    public static class Styleable {
        // 0 高, 1 宽, 2 出错图, 3 常态图, 4 按下图, 5 进度图, 6 选中图
        public static final int[] SideBtnView = R.styleable.SideBtnView;
        // 0 文字
        public static final int[] WaitingTextView = R.styleable.WaitingTextView;
        // 0 提示文字, 1 边框颜色, 2 文字大小
        public static final int[] PreviewBorderView = R.styleable.PreviewBorderView;
    }
}
