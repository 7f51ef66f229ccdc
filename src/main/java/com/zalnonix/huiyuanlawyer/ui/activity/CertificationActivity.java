/*
 * Lets a lawyer fill in or edit their profile and submit it to the server for certification.
 * onCreate binds the views, initView sets the title and submit button, initData builds the gender
 * list, area tree, case-type options and upload helper, and getData then fetches the stored
 * profile, whose success handler calls setData to fill the form. Pickers, other activities and
 * EventBus events update shared fields such as sexMap, cityMap, areaMap, unionMap and
 * selectedIdStr. On submit, upload() first uploads any newly picked image, one per call,
 * re-entering itself from the upload callback until none is pending, and only then validates the
 * form and posts it.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.YuLawyerApp;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.AreaBean;
import com.zalnonix.huiyuanlawyer.model.bean.Category;
import com.zalnonix.huiyuanlawyer.model.bean.LawyerFindCaseType;
import com.zalnonix.huiyuanlawyer.model.bean.LawyerInfo;
import com.zalnonix.huiyuanlawyer.model.bean.MulitiSimpleMap;
import com.zalnonix.huiyuanlawyer.model.bean.SimpleMap;
import com.zalnonix.huiyuanlawyer.model.bean.SubSimpleMap;
import com.zalnonix.huiyuanlawyer.model.presenter.DataHelper;
import com.zalnonix.huiyuanlawyer.model.presenter.FileUploadHelper;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.CircularImage;
import com.zalnonix.huiyuanlawyer.ui.widget.PopLawyerSelectCaseType;
import com.zalnonix.huiyuanlawyer.ui.widget.PopWheelPicker;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.zalnonix.huiyuanlawyer.utils.ImageUtils;
import com.zalnonix.huiyuanlawyer.utils.L;
import com.zalnonix.huiyuanlawyer.utils.ListUtil;
import com.zalnonix.huiyuanlawyer.utils.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 完善律师信息界面
 */
public class CertificationActivity extends BaseActivity {


    /**
     * Views below are injected by ButterKnife.bind in onCreate and are null until that call has
     * run.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_good_field)
    RelativeLayout llGoodField;
    @BindView(R.id.rl_right_text)
    RelativeLayout rlRightText;
    @BindView(R.id.iv_head)
    CircularImage ivHead;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.ll_sex)
    LinearLayout llSex;
    /**
     * Shown as plain text: tapping its row only shows a toast, but its value is still checked as a
     * mobile number on submit.
     */
    @BindView(R.id.et_phone)
    TextView etPhone;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.et_idcard_num)
    EditText etIdcardNum;
    @BindView(R.id.ll_idcard_num)
    LinearLayout llIdcardNum;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.et_practice_num)
    EditText etPracticeNum;
    @BindView(R.id.ll_practice_num)
    LinearLayout llPracticeNum;
    @BindView(R.id.et_law_firm)
    EditText etLawFirm;
    @BindView(R.id.ll_law_firm)
    LinearLayout llLawFirm;
    @BindView(R.id.tv_trade_union)
    TextView tvTradeUnion;
    @BindView(R.id.ll_trade_union)
    LinearLayout llTradeUnion;
    @BindView(R.id.iv_practice_in_photo)
    ImageView ivPracticeInPhoto;
    @BindView(R.id.iv_practice_inspection_photo)
    ImageView ivPracticeInspectionPhoto;
    @BindView(R.id.tv_good_field)
    TextView tvGoodField;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_description)
    RelativeLayout llDescription;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    /**
     * Its success callback works out which picked image finished by comparing file paths, then
     * calls upload() again to continue the chain.
     */
    private FileUploadHelper fileUploadHelper;
    /**
     * Server file ids of the head photo and the two certificate photos; an empty id next to a
     * non-empty local path means that image still has to be uploaded.
     */
    private String photo, certPhoto, certCheckPhoto;
    /**
     * Compressed local paths returned by the image picker in onActivityResult; they stay null
     * until the user picks an image.
     */
    private String localHeadPath, localCertPhoto, localCertCheckPhoto;
    /**
     * Each map holds an id as key and a display label as value; cityMap and areaMap take the city
     * and county from the area picker or the server, and unionMap is replaced whenever a union
     * event arrives.
     */
    private SimpleMap sexMap, areaMap, cityMap, unionMap;
    private List<SimpleMap> sexList;
    /**
     * Area tree for the two-column picker; stays null when area data is missing or empty, and
     * showAreaPop then asks for it again.
     */
    private List<MulitiSimpleMap> areaList;
    private List<LawyerFindCaseType> typeOptions;
    /**
     * Comma-joined names and ids of the chosen case categories; selectedIdStr is sent as
     * categoryIds.
     */
    String selectedStr = "";
    String selectedIdStr = "";
    String tempselectedStr = "";
    String tempselectedIdStr = "";
    /**
     * The copy from the intent is only logged; getData replaces it with the server response before
     * setData reads it.
     */
    LawyerInfo lawyerInfo = null;
    /**
     * Local copies of the server profile used by setData; name, practiceno, lawfirm and
     * description are read again from the views on submit.
     */
    String name = "";
    String phone = "";
    String sex = "";
    String idcard = "";
    String cityName = "";
    String countryName = "";
    String cityId = "";
    String countryId = "";
    String practiceno = "";
    String lawfirm = "";
    String description;
    List<LawyerInfo.DataBean.CategorysBean> categorys = new ArrayList<>();
    /**
     * Passed to the case-type popup so the categories already saved show as selected.
     */
    List<SubSimpleMap> selectedCaseTypes;
    /**
     * The value "0" marks the first-fill flow, which changes the title and makes the back button
     * open MainActivity.
     */
    String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        // Registered before initData because dealAreaData may request area data whose result only
        // comes back as an EventBus event.
        EventBus.getDefault().register(this);
        // Must run before initView, which writes into the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
        // Runs last because setData, reached from its success callback, needs typeOptions and the
        // maps created in initData.
        getData();
    }

    private void initView() {
        from  = getIntent().getStringExtra("from");
        if (from!=null&&from.equals("0")){
            tvTitle.setText("填写资料");
        }else {
            tvTitle.setText("个人资料");
        }
        // The right side of the title bar works as the submit button, handled in onViewClicked.
        rlRightText.setVisibility(View.VISIBLE);
        tvRight.setText("提交");
        tvRight.setTextColor(getResources().getColor(R.color.love_white));
    }

    private void initData() {
        lawyerInfo = (LawyerInfo) getIntent().getSerializableExtra("lawyerInfo");
        L.e(TAG, "initData: " + lawyerInfo);
        sexList = new ArrayList<>();
        // Keys "1" and "2" match the sex codes that setData turns back into these labels and that
        // upload() sends.
        sexList.add(new SimpleMap("男", "1"));
        sexList.add(new SimpleMap("女", "2"));
        dealAreaData();
        // Created empty so their getKey calls on submit work even when neither a picker nor
        // setData has filled them.
        sexMap = new SimpleMap();
        areaMap = new SimpleMap();
        cityMap = new SimpleMap();
        unionMap = new SimpleMap();
        // Chains the uploads: each success stores the returned id in the field whose local path
        // matches, then calls upload(), which starts the next pending file or posts the form.
        fileUploadHelper = new FileUploadHelper(new FileUploadHelper.SimpleFileUploadListener() {

            @Override
            public void success(String filePath, String photo) {
                super.success(filePath, photo);
                // TextUtils.equals treats two nulls as equal and a null against a string as
                // unequal, so the comparison works before any path is set.
                if (TextUtils.equals(filePath, localHeadPath)) {
                    CertificationActivity.this.photo = photo;
                    upload();
                } else if (TextUtils.equals(filePath, localCertPhoto)) {
                    CertificationActivity.this.certPhoto = photo;
                    upload();
                } else if (TextUtils.equals(filePath, localCertCheckPhoto)) {
                    CertificationActivity.this.certCheckPhoto = photo;
                    upload();
                }
            }

            @Override
            public void error() {
                super.error();
                // The chain stops here; the id stays empty, so the next submit retries the same
                // file.
                dismissProgressDialog();
            }
        });
        // Leaves typeOptions empty when categories are not yet loaded; showDialog rebuilds it
        // later.
        dealCaseDataOptions();
        selectedCaseTypes = new ArrayList<>();
    }
    private void setData() {
        // State "1" locks the identity data: name, id card and practice number become
        // non-focusable, the sex, address, union and photo views are made unclickable, and the
        // button reads as save.
        if (TextUtils.equals(lawyerInfo.getData().getState(),"1")){
            tvRight.setText("保存");
            etName.setFocusable(false);
            etName.setFocusableInTouchMode(false);
            llSex.setClickable(false);
            llIdcardNum.setClickable(false);
            etIdcardNum.setFocusable(false);
            etIdcardNum.setFocusableInTouchMode(false);
            llAddress.setClickable(false);
            llPracticeNum.setClickable(false);
            etPracticeNum.setFocusable(false);
            etPracticeNum.setFocusableInTouchMode(false);
            llTradeUnion.setClickable(false);
            ivPracticeInPhoto.setClickable(false);
            ivPracticeInspectionPhoto.setClickable(false);
        }
        // A server file id; the image is loaded by appending it to the file-open URL.
        photo = lawyerInfo.getData().getPhoto();
        name = lawyerInfo.getData().getName();
        sex = lawyerInfo.getData().getSex();
        idcard = lawyerInfo.getData().getIdcard();
        phone = lawyerInfo.getData().getTelephone();
        cityName = lawyerInfo.getData().getCityName();
        countryName = lawyerInfo.getData().getCountryName();
        cityId = lawyerInfo.getData().getCityId();
        countryId = lawyerInfo.getData().getCountryId();
        practiceno = lawyerInfo.getData().getPracticeno();
        lawfirm = lawyerInfo.getData().getLawfirm();
        unionMap.setKey(lawyerInfo.getData().getUnionId());
        unionMap.setValue(lawyerInfo.getData().getUnionName());
        description = lawyerInfo.getData().getDescription();
        ImageUtils.displaySimpleHeader(ivHead, "http://www.platform.example/ums-file/api/file/open?id=" + photo);
        etName.setText(name);
        // Any sex code other than "1" or "2" leaves sexMap empty; sex is optional on submit, so an
        // empty key is sent.
        if (TextUtils.equals(sex, "1")) {
            sexMap.setKey(sex);
            sexMap.setValue("男");
        } else if (TextUtils.equals(sex, "2")) {
            sexMap.setKey(sex);
            sexMap.setValue("女");
        }
        tvSex.setText(sexMap.getValue());
        etPhone.setText(phone);
        etIdcardNum.setText(idcard);
        // The address label is written only when at least one part is present.
        if (!TextUtils.isEmpty(cityName) || !TextUtils.isEmpty(countryName)) {
            tvAddress.setText(cityName + " " + countryName);
        }
        // Seeded from the server so a submit passes the area check without reopening the picker.
        cityMap.setKey(cityId);
        cityMap.setValue(cityName);
        areaMap.setKey(countryId);
        areaMap.setValue(countryName);
        etPracticeNum.setText(practiceno);
        etLawFirm.setText(lawfirm);
        tvTradeUnion.setText(unionMap.getValue());
        tvDescription.setText(description);
        categorys =  lawyerInfo.getData().getCategorys();
        if (categorys == null) {
            categorys = new ArrayList<>();
        }
        List<String> selectedData = new ArrayList<>();//负责传回显给 选择擅长领域的集合
        List<String> selectedDataId = new ArrayList<>();//负责传回显给 选择擅长领域的集合 ID
        // Each saved category is matched by name against every child of every option group;
        // matches are checked and added to selectedCaseTypes so the popup opens pre-selected. With
        // empty typeOptions nothing is checked, but the names still appear in the label.
        for (int i = 0; i < categorys.size(); i++) {
            selectedData.add(categorys.get(i).getName());
            selectedDataId.add(categorys.get(i).getId());
            for (int j = 0; j < typeOptions.size(); j++) {
                for (int k = 0; k < typeOptions.get(j).getSubSimpleMapList().size(); k++) {
                    if (categorys.get(i).getName().equals(typeOptions.get(j).getSubSimpleMapList().get(k).getValue())) {
                        typeOptions.get(j).getSubSimpleMapList().get(k).setChecked(true);
                        selectedCaseTypes.add(typeOptions.get(j).getSubSimpleMapList().get(k));
                    }
                }
            }
        }
        // The ids are joined with commas; upload() strips one trailing comma before sending them.
        selectedStr = StringUtil.list2Stradd(selectedData, ",");
        selectedIdStr = StringUtil.list2Stradd(selectedDataId, ",");
        tvGoodField.setText(selectedStr);
        certPhoto = lawyerInfo.getData().getCertPhoto();
        // Thumbnails load only when an id exists, so an empty certificate keeps its default image.
        if (!TextUtils.isEmpty(certPhoto)) {
            ImageUtils.infContentThumb(ivPracticeInPhoto,"http://www.platform.example/ums-file/api/file/open?id=" + certPhoto);
        }
        certCheckPhoto = lawyerInfo.getData().getCertCheckPhoto();
        if (!TextUtils.isEmpty(certCheckPhoto)) {
            ImageUtils.infContentThumb(ivPracticeInspectionPhoto, "http://www.platform.example/ums-file/api/file/open?id=" + certCheckPhoto);
        }
    }

    /**
     * 处理擅长案件类型的数据
     */
    private void dealCaseDataOptions() {
        // Reset first, so typeOptions is never null even when category data is missing.
        typeOptions = new ArrayList<>();
        if (GlobalParams.category == null) {
            return;
        }
        List<Category.DataBean> categoryData = GlobalParams.category.getData();
        if (ListUtil.isEmpty(categoryData)) {
            return;
        }
        for (int i = 0; i < categoryData.size(); i++) {
            Category.DataBean dataBean = categoryData.get(i);
            List<SubSimpleMap> subSimpleMapList = new ArrayList<>();
            List<Category.DataBean.ChildrenBean> childrenBeanList = dataBean.getChildren();
            if (!ListUtil.isEmpty(childrenBeanList)) {
                for (Category.DataBean.ChildrenBean childrenBean : childrenBeanList) {
                    subSimpleMapList.add(new SubSimpleMap(childrenBean.getName(), childrenBean.getId(), false));
                }
            }
            // Only the first parent group is created with its flag set to true; all the others
            // start false, as do all children.
            if (i == 0) {
                typeOptions.add(new LawyerFindCaseType(new SubSimpleMap(dataBean.getName(), dataBean.getId(), true), subSimpleMapList));
            } else {
                typeOptions.add(new LawyerFindCaseType(new SubSimpleMap(dataBean.getName(), dataBean.getId(), false), subSimpleMapList));
            }
        }
    }

    /**
     * Without area data it shows progress and requests it; OnGetAreaBeanEvent calls this method
     * again once the data arrives.
     */
    private void dealAreaData() {
        if (GlobalParams.areaBean == null) {
            showProgressDialogIOS();
            DataHelper.getInstance().getArea();
            return;
        }
        List<AreaBean.DataBean> dataList = GlobalParams.areaBean.getData();
        if (ListUtil.isEmpty(dataList)) {
            return;
        }
        // Each top-level area becomes a parent entry whose children list holds its sub-areas as
        // text/id pairs.
        areaList = new ArrayList<>();
        for (AreaBean.DataBean dataBean : dataList) {
            List<AreaBean.DataBean.ChildrenBean> childrenBeans = dataBean.getChildren();
            List<SimpleMap> simpleMapList = new ArrayList<>();
            if (!ListUtil.isEmpty(childrenBeans)) {
                for (AreaBean.DataBean.ChildrenBean childrenBean : childrenBeans) {
                    simpleMapList.add(new SimpleMap(childrenBean.getText(), childrenBean.getId()));
                }
            }
            areaList.add(new MulitiSimpleMap(dataBean.getId(), dataBean.getText(), simpleMapList));
        }
    }


    /**
     * One handler serves every clickable row, keyed by view id.
     */
    @OnClick({R.id.ll_good_field,R.id.rl_right_text, R.id.iv_head, R.id.ll_sex, R.id.ll_phone, R.id.ll_address, R.id.ll_trade_union, R.id.iv_practice_in_photo, R.id.iv_practice_inspection_photo,R.id.ll_description, R.id.rl_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_good_field:
                showDialog();
                break;
            case R.id.ll_description:
                // The description is edited in another activity, and the result comes back as a
                // String event to onDescriptionEvent.
                startActivity(new Intent(context,CertificationMyDescriptionActivity.class)
                .putExtra("description",tvDescription.getText().toString()));
                break;
            case R.id.rl_right_text:
                upload();
                break;
            case R.id.iv_head:
                // Request codes 100, 101 and 102 tell onActivityResult whether the head,
                // practice-certificate or inspection photo was picked.
                ImageUtils.select(this, 1, 1, 100);
                break;
            case R.id.ll_sex:
                showSexPop();
                break;
            case R.id.ll_phone:
                showToast("修改手机号请到设置里去修改");
                break;
            case R.id.ll_address:
                showAreaPop();
                break;
            case R.id.ll_trade_union:
                // The current union goes out as extras; the new choice returns as a SimpleMap
                // event handled by OnUnionEvent.
                startActivity(new Intent(context, CertificationUnionActivity.class)
                        .putExtra("unionId", unionMap.getKey())
                        .putExtra("unionName", unionMap.getValue()));
                break;
            case R.id.iv_practice_in_photo:
                ImageUtils.select(this, 1, 1, 101);
                break;
            case R.id.iv_practice_inspection_photo:
                ImageUtils.select(this, 1, 1, 102);
                break;
            case R.id.rl_left:
                // In the first-fill flow, back posts an empty LawyerInfo event and opens
                // MainActivity before finishing; otherwise it only finishes.
                if (TextUtils.equals(from, "0")) {
                    EventBus.getDefault().post(new LawyerInfo());
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                    break;
                }
                finish();
                break;
        }
    }

    private void showAreaPop() {
        // Without area data it only requests it and returns, so the user has to tap again after it
        // loads.
        if (ListUtil.isEmpty(areaList)) {
            DataHelper.getInstance().getArea();
            return;
        }
        PopWheelPicker popWheelPicker = new PopWheelPicker(context, "地区", PopWheelPicker.TWO, null, areaList);
        popWheelPicker.showAtLocation((View) findViewById(R.id.ll_certification_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popWheelPicker.setListener(new PopWheelPicker.OnPopSelectListener() {
            // Remembers the column scrolled to in onClickLeft, so onClickCenter combines both
            // columns; if the left column never changes, left stays 0 and the first area is used.
            // E.g. left 2, center 5 picks child 5 of areaList entry 2.
            int left;
            int center;

            @Override
            public void onClickLeft(int left) {
                this.left = left;
            }

            @Override
            public void onClickCenter(int center) {
                MulitiSimpleMap parent = areaList.get(left);
                SimpleMap child = parent.getSimpleMaps().get(center);
                tvAddress.setText(parent.getValue() + " " + child.getValue());
                // The city id from the parent and the county id from the child are both sent on
                // submit.
                cityMap.setKey(parent.getKey());
                cityMap.setValue(parent.getValue());
                areaMap.setKey(child.getKey());
                areaMap.setValue(child.getValue());
            }

            @Override
            public void onClickRight(int right) {

            }
        });
    }

    private void showSexPop() {
        // A one-column picker over sexList; the chosen index fills both the label and sexMap.
        PopWheelPicker popWheelPicker = new PopWheelPicker(context, "性别", PopWheelPicker.ONE, sexList, null);
        popWheelPicker.showAtLocation((View) findViewById(R.id.ll_certification_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popWheelPicker.setListener(new PopWheelPicker.OnPopSelectListener() {
            @Override
            public void onClickLeft(int left) {
                SimpleMap simpleMap = sexList.get(left);
                tvSex.setText(simpleMap.getValue());
                sexMap.setKey(simpleMap.getKey());
                sexMap.setValue(simpleMap.getValue());
            }

            @Override
            public void onClickCenter(int center) {

            }

            @Override
            public void onClickRight(int right) {

            }
        });
    }

    /**
     * Each call does at most one thing. E.g. with a new head and certificate photo, the first call
     * uploads the head photo; its callback calls again and the certificate uploads; the third call
     * finds nothing pending and posts the form.
     */
    private void upload() {
        // onActivityResult clears photo when a new head image is picked, so this is true only
        // between picking and a successful upload.
        if (!TextUtils.isEmpty(localHeadPath) && TextUtils.isEmpty(photo)) {
            fileUploadHelper.upload(localHeadPath, "ICON");
            return;
        }
        if (!TextUtils.isEmpty(localCertPhoto) && TextUtils.isEmpty(certPhoto)) {
            fileUploadHelper.upload(localCertPhoto, "OTHER");
            return;
        }
        if (!TextUtils.isEmpty(localCertCheckPhoto) && TextUtils.isEmpty(certCheckPhoto)) {
            fileUploadHelper.upload(localCertCheckPhoto, "OTHER");
            return;
        }
        HttpParams httpParams = new HttpParams();

        // The head photo is required; the two certificate photos are optional and are sent as
        // empty strings when missing.
        if (!TextUtils.isEmpty(photo)) {
            httpParams.put("photo", photo);
        } else {
            Toast.makeText(context, "头像不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(certPhoto)) {
            httpParams.put("certPhoto", certPhoto);
        } else {
            httpParams.put("certPhoto", "");
        }
        if (!TextUtils.isEmpty(certCheckPhoto)) {
            httpParams.put("certCheckPhoto", certCheckPhoto);
        } else {
            httpParams.put("certCheckPhoto", "");
        }
        // Text fields are read back from the views here, so edits made since setData are what gets
        // sent.
        name = etName.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            httpParams.put("name", name);
        } else {
            Toast.makeText(context, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(sexMap.getKey())) {
            httpParams.put("sex", sexMap.getKey());
        } else {
            httpParams.put("sex", "");
        }
        // Both checks must pass: a non-empty value and StringUtil.isMobileNO; each failure shows
        // its own toast and stops the submit.
        String phoneText = etPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneText)) {
            if (StringUtil.isMobileNO(phoneText)) {
                httpParams.put("telephone", phoneText);
            } else {
                Toast.makeText(context, "手机号输入有误", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The id card must be non-empty and pass StringUtil.judgeIdcard.
        String idcardText = etIdcardNum.getText().toString().trim();
        if (!TextUtils.isEmpty(idcardText)) {
            if (StringUtil.judgeIdcard(idcardText)) {
                httpParams.put("idcard", idcardText);
            } else {
                Toast.makeText(context, "身份证号输入有误", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(context, "请输入身份证号", Toast.LENGTH_SHORT).show();
            return;
        }

        // The county key decides whether an area was chosen; the city id is sent together with it.
        if (!TextUtils.isEmpty(areaMap.getKey())) {
            httpParams.put("cityId", cityMap.getKey());
            httpParams.put("countryId", areaMap.getKey());
        } else {
            Toast.makeText(context, "所在地区不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        practiceno = etPracticeNum.getText().toString().trim();
        if (!TextUtils.isEmpty(practiceno)) {
            httpParams.put("practiceno", practiceno);
        } else {
            Toast.makeText(context, "执业证号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        lawfirm = etLawFirm.getText().toString().trim();
        if (!TextUtils.isEmpty(lawfirm)) {
            httpParams.put("lawfirm", lawfirm);
        } else {
            Toast.makeText(context, "所在律所不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // A union is required; its key comes from setData or OnUnionEvent.
        if (!TextUtils.isEmpty(unionMap.getKey())) {
            httpParams.put("unionId", unionMap.getKey());
        } else {
            Toast.makeText(context, "所在工会不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Strips one trailing comma, e.g. "3,7," becomes "3,7"; an empty string is sent as is.
        if (selectedIdStr.length() > 0 && selectedIdStr.substring(selectedIdStr.length() - 1).equals(",")) {
            selectedIdStr = selectedIdStr.substring(0, selectedIdStr.length() - 1);
        }
        httpParams.put("categoryIds", selectedIdStr);
         // The description is optional and is left out of the request when blank.
         description = tvDescription.getText().toString().trim();
        if (!TextUtils.isEmpty(description)) {
            httpParams.put("description", description);
        }
        // Dismissed in both the success and the error callback.
        showProgressDialogIOS();
        HttpUtils.post("http://www.platform.example/ums-lawyer/mine/lawyer/auth")
                .tag(this)
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // After the profile post returns, a second post on a background thread
                        // registers the user with the IM service using the global user id,
                        // nickname and icon id; its response is ignored.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HttpUtils.post("http://im.platform.example/im/single/registerUser")
                                        .params("appKey", "YOUR_APP_KEY")
                                        .params("userId", GlobalParams.getUserId())
                                        .params("name", GlobalParams.getNickname())
                                        .params("portraitUri", "http://www.platform.example/ums-file/api/file/open?id=" + GlobalParams.getIconUrl())
                                        .tag(this).execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                    }
                                });
                            }
                        }).start();
                        // Clears Glide's memory cache so images loaded later are not served from
                        // memory.
                        Glide.get(YuLawyerApp.instance).clearMemory();
                        dismissProgressDialog();
                        try {
                            // The server reports success as the string "0"; its message is shown
                            // either way, and only success moves on to MainActivity. A body that
                            // is not JSON is caught and printed.
                            JSONObject jsonObject = new JSONObject(response.body());
                            String success = jsonObject.optString("success");
                            String message = jsonObject.optString("message");
                            Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
                            if (TextUtils.equals(success,"0")){
                                EventBus.getDefault().post(new LawyerInfo());
                                startActivity(new Intent(context,MainActivity.class));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dismissProgressDialog();
                    }
                });
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks change nothing.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    case 100:
                        // Takes the first result's compressed path and clears the stored id, which
                        // marks this image as pending for the next upload(); an empty result list
                        // throws and is caught below.
                        localHeadPath = PictureSelector.obtainMultipleResult(data)
                                .get(0).getCompressPath();
                        ImageUtils.displaySimpleHeader(ivHead, localHeadPath);
                        photo = "";
                        break;
                    case 101:
                        localCertPhoto = PictureSelector.obtainMultipleResult(data)
                                .get(0).getCompressPath();
                        ImageUtils.infContentThumb(ivPracticeInPhoto, localCertPhoto);
                        certPhoto = "";
                        break;
                    case 102:
                        localCertCheckPhoto = PictureSelector.obtainMultipleResult(data)
                                .get(0).getCompressPath();
                        ImageUtils.infContentThumb(ivPracticeInspectionPhoto, localCertCheckPhoto);
                        certCheckPhoto = "";
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnGetAreaBeanEvent(DataHelper.OnGetAreaBeanEvent event) {
        // Dismisses the progress dialog that dealAreaData showed and rebuilds areaList from the
        // data that has now arrived.
        dismissProgressDialog();
        dealAreaData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnGetCategoryEvent(DataHelper.OnGetCategoryEvent event) {
        // Only hides the progress dialog; typeOptions is rebuilt the next time showDialog runs.
        dismissProgressDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDescriptionEvent(String description) {
        tvDescription.setText(description);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUnionEvent(SimpleMap simpleMap) {
        dismissProgressDialog();
        // The event object replaces unionMap, so its key is what submit checks and sends.
        unionMap = simpleMap;
        tvTradeUnion.setText(simpleMap.getValue());
    }

    private void showDialog() {
        // Without categories it requests them and returns; the user must tap again after
        // OnGetCategoryEvent.
        if (GlobalParams.category == null) {
            showProgressDialogIOS();
            DataHelper.getInstance().getCategory();
            return;
        }
        // Rebuilds options that were empty because categories had not loaded in initData.
        if (ListUtil.isEmpty(typeOptions)) {
            dealCaseDataOptions();
        }
        PopLawyerSelectCaseType pop = new PopLawyerSelectCaseType(context, typeOptions, selectedCaseTypes);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        pop.setListener(new PopLawyerSelectCaseType.OnPopLawyerSelectCaseTypeClickListener() {
            // Intermediate clicks only keep the popup's options; the labels change only on save.
            @Override
            public void onClick(List<LawyerFindCaseType> typeOptions, SubSimpleMap right) {
                CertificationActivity.this.typeOptions = typeOptions;
            }
        });
         // On save, names and ids are rebuilt from the checked flags across all option groups, not
         // from selectRightData, which only replaces selectedCaseTypes.
         pop.setSave(new PopLawyerSelectCaseType.OnPopLawyerSaveCaseTypeClickListener() {
            @Override
            public void onClick(List<LawyerFindCaseType> typeOptions, List<SubSimpleMap> selectRightData) {
                CertificationActivity.this.typeOptions = typeOptions;
                selectedCaseTypes = selectRightData;
                selectedStr="";
                selectedIdStr="";
                List<String> selectedData = new ArrayList<>();//负责传回显给 选择擅长领域的集合
                List<String> selectedDataId = new ArrayList<>();//负责传回显给 选择擅长领域的集合 ID
                L.e(TAG, "onClick: setSave" + selectRightData);
                for (LawyerFindCaseType lawyerFindCaseType : typeOptions) {
                    for (SubSimpleMap subSimpleMap : lawyerFindCaseType.getSubSimpleMapList()) {
                        if (subSimpleMap.isChecked()) {//是否被选
                            selectedData.add(subSimpleMap.getValue());
                            selectedDataId.add(subSimpleMap.getKey());
                        }
                    }
                }
                selectedStr = StringUtil.list2Stradd(selectedData, ",");
                selectedIdStr = StringUtil.list2Stradd(selectedDataId, ",");
                tvGoodField.setText(selectedStr);
            }
        });
    }


    /**
     * 获取数据
     */
    public void getData() {
        // Fetches the stored profile; the response is parsed with gson, and setData runs only when
        // its success field is "0". Parse errors are caught and printed, leaving the form empty.
        showProgressDialogIOS();
        HttpUtils.post("http://www.platform.example/ums-lawyer/mine/lawyer/info")
                .tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dismissProgressDialog();
                try {
                    L.e(TAG, "onSuccess: " + response.body());
                    lawyerInfo = gson.fromJson(response.body(), LawyerInfo.class);
                    if (lawyerInfo == null) return;
                    if (TextUtils.equals(lawyerInfo.getSuccess(), "0")) {
                         setData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissProgressDialog();
            }
        });
    }
}
