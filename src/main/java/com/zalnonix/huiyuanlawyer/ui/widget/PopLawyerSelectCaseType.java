/*
 * Shows a full-screen two-column picker for case types: the left list holds each main type, and
 * the right list holds the sub-types of whichever main type is checked. The constructor copies the
 * incoming lists, builds `leftData` and `rightData` in `initData`, and binds adapters in
 * `refresh`. A left tap moves the checked flag and refills `rightData`. A right tap toggles one
 * sub-type in `selectRightData`, capped at five in total across all main types. Save hands both
 * lists to the save listener and closes; Back empties the selection and closes without saving.
 */
package com.zalnonix.huiyuanlawyer.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.LawyerFindCaseType;
import com.zalnonix.huiyuanlawyer.model.bean.SubSimpleMap;
import com.zalnonix.huiyuanlawyer.ui.adapter.LawyerSelectCaseTypeLeftAdapter;
import com.zalnonix.huiyuanlawyer.ui.adapter.LawyerSelectCaseTypeRightAdapter;
import com.zalnonix.huiyuanlawyer.utils.L;
import com.zalnonix.huiyuanlawyer.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class PopLawyerSelectCaseType extends FixedPopWindow{
    private ListView lvLeft;
    private ListView lvRight;
    /**
     * Working copy of the caller's case-type tree, so checked flags change here rather than on the
     * caller's list.
     */
    private List<LawyerFindCaseType> list;
    private List<SubSimpleMap> leftData;
    /**
     * Same list instance the right adapter displays; it is cleared and refilled in place, then
     * rebound by `refresh` or notified.
     */
    private List<SubSimpleMap> rightData;
    private OnPopLawyerSelectCaseTypeClickListener listener;
    private OnPopLawyerSaveCaseTypeClickListener saveListener;
    private TextView tv_save;
    LawyerSelectCaseTypeLeftAdapter lawyerSelectCaseTypeLeftAdapter;
    LawyerSelectCaseTypeRightAdapter lawyerSelectCaseTypeRightAdapter;
    private Context context;
    /**
     * Sub-types chosen so far across every main type; its size is what the five-item limit checks.
     */
    private  List<SubSimpleMap> selectRightData;
    /**
     * Moves with each toggle on the right list and is only written to the log.
     */
    private int count = 0;

    public PopLawyerSelectCaseType(final Context context, List<LawyerFindCaseType> list,  final List<SubSimpleMap> selectedRightData) {
        super(context);
        this.context = context;
        this.list = ListUtil.copy(list);
        L.e("CertificationActivity1",selectRightData+"");
        L.e("CertificationActivity2",selectedRightData+"");
        this.selectRightData = ListUtil.copy(selectedRightData);

        View view = View.inflate(context, R.layout.dialog_select_case_type, null);
        lvLeft = view.findViewById(R.id.lv_left);
        lvRight = view.findViewById(R.id.lv_right);
        tv_save = view.findViewById(R.id.tv_save);
        // `initData` must run before `refresh`, because the adapters are built over `leftData` and
        // `rightData`.
        initData();
        refresh();

        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every main type first, so exactly one stays checked after the tap.
                for (LawyerFindCaseType lawyerFindCaseType:PopLawyerSelectCaseType.this.list) {
                    lawyerFindCaseType.getMainType().setChecked(false);
                }
                PopLawyerSelectCaseType.this.list.get(position).getMainType().setChecked(true);
                rightData.clear();
                rightData.addAll(PopLawyerSelectCaseType.this.list.get(position).getSubSimpleMapList());
                // New adapters are created so the left column redraws its checked state and the
                // right column shows the new sub-types.
                refresh();
            }
        });

        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //查询选中的左边的是哪一项
                for(LawyerFindCaseType lawyerFindCaseType :PopLawyerSelectCaseType.this.list){
                    if(lawyerFindCaseType.getMainType().isChecked()){
                        if(lawyerFindCaseType.getSubSimpleMapList().get(position).isChecked()){
                            count--;
                            L.e("CertificationActivity", "onItemClick-: "+count);
                            // Removes by equality from the running selection and clears the flag,
                            // so a second tap on the same item undoes the first.
                            selectRightData.remove(lawyerFindCaseType.getSubSimpleMapList().get(position));
                            lawyerFindCaseType.getSubSimpleMapList().get(position).setChecked(false);
                        }else{
                            // The limit counts every selected item, not just those under this main
                            // type. For example, with three picked under one type and two under
                            // another, a sixth tap anywhere only shows the toast.
                            if(selectRightData.size() < 5){
                                count++;
                                L.e("CertificationActivity", "onItemClick+: "+count);
                                selectRightData.add(lawyerFindCaseType.getSubSimpleMapList().get(position));
                                lawyerFindCaseType.getSubSimpleMapList().get(position).setChecked(true);


                            }else{
                                Toast.makeText(context,"最多选择5个",Toast.LENGTH_SHORT).show();
                            }


                        }
                        lawyerSelectCaseTypeRightAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a save listener, tapping save neither reports nor dismisses the popup.
                if(saveListener!=null){
                    saveListener.onClick(PopLawyerSelectCaseType.this.list,selectRightData);
                    dismiss();
                }
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the content view can receive the Back key handled below.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //点击返回键，不保存
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // Empties only this popup's copy of the selection before closing; the save
                    // listener is not called.
                    selectRightData.clear();
                    dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    private void initData() {
        leftData = new ArrayList<>();
        rightData = new ArrayList<>();
        // `leftData` gets every main type in order. `rightData` ends up holding the sub-types of
        // the last checked main type, or stays empty if none is checked.
        for (LawyerFindCaseType lawyerFindCaseType:list) {
            leftData.add(lawyerFindCaseType.getMainType());
            if(lawyerFindCaseType.getMainType().isChecked()){
                rightData.clear();
                rightData.addAll(lawyerFindCaseType.getSubSimpleMapList());
            }
        }

    }



    private void refresh(){
        lawyerSelectCaseTypeLeftAdapter = new LawyerSelectCaseTypeLeftAdapter(context,leftData,R.layout.item_pop_lawyer_find_citys);
        lawyerSelectCaseTypeRightAdapter = new LawyerSelectCaseTypeRightAdapter(context,rightData,R.layout.item_pop_lawyer_find_type_right,true);


        lvLeft.setAdapter(lawyerSelectCaseTypeLeftAdapter);
        lvRight.setAdapter(lawyerSelectCaseTypeRightAdapter);
    }

    public void setListener(OnPopLawyerSelectCaseTypeClickListener listener) {
        this.listener = listener;
    }
    public void setSave(OnPopLawyerSaveCaseTypeClickListener listener) {
        this.saveListener = listener;
    }

    public interface OnPopLawyerSelectCaseTypeClickListener {
        void onClick(List<LawyerFindCaseType> mList,SubSimpleMap map);
    }
    public interface OnPopLawyerSaveCaseTypeClickListener {
        void onClick(List<LawyerFindCaseType> mList,List<SubSimpleMap> maps);
    }
}
