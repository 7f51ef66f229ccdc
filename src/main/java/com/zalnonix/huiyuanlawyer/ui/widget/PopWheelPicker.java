/*
 * Shows a full-screen popup with up to three wheel pickers. The `type` argument decides which
 * wheels are visible and how they are filled. `ONE` fills the left wheel from `listLeft`. `TWO`
 * and `ONETOTWODATA` fill the left wheel from `collection` and the centre wheel from the chosen
 * entry's sub-items, refilling the centre whenever the left selection changes. OK reports the
 * current position of all three wheels to the listener and then closes. Cancel, the recover icon
 * and Back only close.
 */
package com.zalnonix.huiyuanlawyer.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.MulitiSimpleMap;
import com.zalnonix.huiyuanlawyer.model.bean.SimpleMap;
import com.zalnonix.huiyuanlawyer.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class PopWheelPicker extends FixedPopWindow {



    private OnPopSelectListener listener;

    /**
     * Values for the constructor's `type` argument; any other value shows only the left wheel.
     */
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int ONETOTWODATA = 4;


    /**
     * Kept as a field so `getWpLeft` can hand it to callers, for example to set data or a
     * selection after construction.
     */
    private WheelPicker wpLeft;


    public PopWheelPicker(Context context, String title, final int type, final List<SimpleMap> listLeft,
                          final List<MulitiSimpleMap> collection) {
        super(context);
        View view = View.inflate(context, R.layout.pop_wheel_picker, null);


        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        TextView tvMenuTitle = view.findViewById(R.id.tv_menu_title);
        TextView btnOk = view.findViewById(R.id.btn_ok);
        ImageView ivMenuRecover = view.findViewById(R.id.iv_menu_recover);
        wpLeft = view.findViewById(R.id.wp_left);
        final WheelPicker wpCenter = view.findViewById(R.id.wp_center);
        final WheelPicker wpRight = view.findViewById(R.id.wp_right);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvMenuTitle.setText(title);
        // All three positions are reported even when a wheel is hidden. The popup closes whether
        // or not a listener was set.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickLeft(wpLeft.getCurrentItemPosition());
                    listener.onClickCenter(wpCenter.getCurrentItemPosition());
                    listener.onClickRight(wpRight.getCurrentItemPosition());
                }
                dismiss();
            }
        });

        ivMenuRecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        switch (type) {
            case ONE:
                wpLeft.setVisibility(View.VISIBLE);
                wpCenter.setVisibility(View.GONE);
                wpRight.setVisibility(View.GONE);
                break;
            case TWO:
                wpLeft.setVisibility(View.VISIBLE);
                wpCenter.setVisibility(View.VISIBLE);
                wpRight.setVisibility(View.GONE);
                break;
            // Shows three wheels, but no data is assigned to any of them in this constructor.
            case THREE:

                wpLeft.setVisibility(View.VISIBLE);
                wpCenter.setVisibility(View.VISIBLE);
                wpRight.setVisibility(View.VISIBLE);
                break;
            // Only the left wheel is visible here, yet the branch further down still fills the
            // hidden centre wheel and keeps it in step with the left one.
            case ONETOTWODATA:
                wpLeft.setVisibility(View.VISIBLE);
                wpCenter.setVisibility(View.GONE);
                wpRight.setVisibility(View.GONE);
                break;
            default:
                wpLeft.setVisibility(View.VISIBLE);
                wpCenter.setVisibility(View.GONE);
                wpRight.setVisibility(View.GONE);
                break;
        }
        if (type == ONE) {
            //数据
            List<String> list = new ArrayList<>();
            // A null or empty `listLeft` leaves the left wheel with no data set.
            if (!ListUtil.isEmpty(listLeft)) {
                for (SimpleMap map : listLeft) {
                    list.add(map.getValue());
                }
                wpLeft.setData(list);
            }
        } else if (type == TWO) {
            List<String>  list = new ArrayList<>();
            // centerItems is final so the selection listener can clear and refill the same list.
            final List<String>  centerItems = new ArrayList<>();
            if (!ListUtil.isEmpty(collection)) {
                for (MulitiSimpleMap map : collection) {
                    list.add(map.getValue());
                }
                wpLeft.setData(list);
                // The centre starts with the sub-items of the first entry, matching the left
                // wheel's initial position 0.
                List<SimpleMap> simpleMaps = collection.get(0).getSimpleMaps();
                if (!ListUtil.isEmpty(simpleMaps)) {
                    for (SimpleMap map : simpleMaps) {
                        centerItems.add(map.getValue());
                    }
                    wpCenter.setData(centerItems);
                }

                // The position indexes `collection` directly because the left wheel's items were
                // added in the same order. For example, with `collection` holding A(a1, a2) and
                // B(b1), picking B at position 1 resets the centre to position 0 and shows only
                // b1.
                wpLeft.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelPicker picker, Object data, int position) {
                        centerItems.clear();
                        wpCenter.setSelectedItemPosition(0);
                        List<SimpleMap> simpleMaps = collection.get(position).getSimpleMaps();
                        if (!ListUtil.isEmpty(simpleMaps)) {
                            for (SimpleMap map : simpleMaps) {
                                centerItems.add(map.getValue());
                            }
                        }
                        // Called even when the chosen entry has no sub-items, so the centre wheel
                        // is emptied rather than left showing stale values.
                        wpCenter.setData(centerItems);

                    }
                });
            }
        } else if (type == ONETOTWODATA) {
            List<String>  list = new ArrayList<>();
            final List<String>  centerItems = new ArrayList<>();
            if (!ListUtil.isEmpty(collection)) {
                for (MulitiSimpleMap map : collection) {
                    list.add(map.getValue());
                }
                wpLeft.setData(list);
                // Same setup as the `TWO` branch, applied to the centre wheel that this type keeps
                // hidden.
                List<SimpleMap> simpleMaps = collection.get(0).getSimpleMaps();
                if (!ListUtil.isEmpty(simpleMaps)) {
                    for (SimpleMap map : simpleMaps) {
                        centerItems.add(map.getValue());
                    }
                    wpCenter.setData(centerItems);
                }

                wpLeft.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelPicker picker, Object data, int position) {
                        centerItems.clear();
                        wpCenter.setSelectedItemPosition(0);
                        List<SimpleMap> simpleMaps = collection.get(position).getSimpleMaps();
                        if (!ListUtil.isEmpty(simpleMaps)) {
                            for (SimpleMap map : simpleMaps) {
                                centerItems.add(map.getValue());
                            }
                        }
                        wpCenter.setData(centerItems);

                    }
                });
            }
        }

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the content view receives the Back key handled below.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    public WheelPicker getWpLeft(){
        return wpLeft;
    }

    public void setListener(OnPopSelectListener listener) {
        this.listener = listener;
    }

    public interface OnPopSelectListener {
        void onClickLeft(int position);

        void onClickCenter(int position);

        void onClickRight(int position);

    }
}
