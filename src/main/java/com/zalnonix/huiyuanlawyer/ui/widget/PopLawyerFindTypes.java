/*
 * Full-screen two-pane popup for picking a case type: the left list shows each main type and the
 * right list shows the sub-types of whichever main type is checked. It works on a ListUtil copy of
 * the given list, and leftData and rightData are the lists the adapters read. Tapping a main type
 * moves the check and swaps the right pane's contents. Tapping a sub-type checks it, reports it
 * with the list to the listener and closes the popup. The blank image and the back key close the
 * popup without a choice.
 */
package com.zalnonix.huiyuanlawyer.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.LawyerFindCaseType;
import com.zalnonix.huiyuanlawyer.model.bean.SubSimpleMap;
import com.zalnonix.huiyuanlawyer.ui.adapter.LawyerSelectCaseTypeLeftAdapter;
import com.zalnonix.huiyuanlawyer.ui.adapter.LawyerSelectCaseTypeRightAdapter;
import com.zalnonix.huiyuanlawyer.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class PopLawyerFindTypes extends FixedPopWindow {
    private List<LawyerFindCaseType> list;
    private OnPopLawyerFindTypesClickListener listener;
    private ListView lvLeft, lvRight;
    private List<SubSimpleMap> leftData;
    private List<SubSimpleMap> rightData;
    private Context context;

    public PopLawyerFindTypes(final Context context, List<LawyerFindCaseType> list) {
        super(context);
        this.context = context;
        this.list = ListUtil.copy(list);
        View view = View.inflate(context, R.layout.pop_lawyer_find_types, null);
        ImageView iv = view.findViewById(R.id.iv_blank);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lvLeft = view.findViewById(R.id.lv_left);
        lvRight = view.findViewById(R.id.lv_right);
        // initData must run before refresh, because refresh hands leftData and rightData to new
        // adapters.
        initData();
        refresh();
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position can index list directly because leftData was built from list in the
                // same order.
                for (LawyerFindCaseType caseType : PopLawyerFindTypes.this.list) {
                    caseType.getMainType().setChecked(false);
                }
                PopLawyerFindTypes.this.list.get(position).getMainType().setChecked(true);
                rightData.clear();
                // rightData is refilled in place, and refresh then builds fresh adapters for both
                // panes rather than notifying the old ones.
                rightData.addAll(PopLawyerFindTypes.this.list.get(position).getSubSimpleMapList());
                refresh();
            }
        });
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sub-type checks are cleared under every main type, so afterwards only one
                // sub-type across the whole list is checked.
                for (LawyerFindCaseType caseType : PopLawyerFindTypes.this.list) {
                    for (SubSimpleMap subSimpleMap : caseType.getSubSimpleMapList()) {
                        subSimpleMap.setChecked(false);
                    }
                }
                for (LawyerFindCaseType caseType : PopLawyerFindTypes.this.list) {
                    // After a left tap exactly one main type is checked, and its sub-types are
                    // what the right pane shows, so the position indexes its list. If no main type
                    // is checked, nothing is marked or reported, yet the popup still closes.
                    if (caseType.getMainType().isChecked()) {
                        caseType.getSubSimpleMapList().get(position).setChecked(true);
                        if (listener != null) {
                            listener.onClick(PopLawyerFindTypes.this.list, caseType.getSubSimpleMapList().get(position));
                        }
                        break;
                    }
                }
                dismiss();
            }
        });
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //按返回键关闭popupwindow
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Each main type goes to leftData in list order. rightData is cleared and refilled for every
     * checked main type met, so with several checked the last one wins, and with none the right
     * pane starts empty.
     */
    private void initData() {
        leftData = new ArrayList<>();
        rightData = new ArrayList<>();
        for (LawyerFindCaseType caseType : list) {
            leftData.add(caseType.getMainType());
            if (caseType.getMainType().isChecked()) {
                rightData.clear();
                rightData.addAll(caseType.getSubSimpleMapList());
            }
        }
    }

    private void refresh() {
        lvLeft.setAdapter(new LawyerSelectCaseTypeLeftAdapter(context, leftData, R.layout.item_pop_lawyer_find_citys));
        lvRight.setAdapter(new LawyerSelectCaseTypeRightAdapter(context, rightData, R.layout.item_pop_lawyer_find_type_right, false));
    }

    public void setListener(OnPopLawyerFindTypesClickListener listener) {
        this.listener = listener;
    }

    public interface OnPopLawyerFindTypesClickListener {
        void onClick(List<LawyerFindCaseType> list, SubSimpleMap subSimpleMap);
    }
}
