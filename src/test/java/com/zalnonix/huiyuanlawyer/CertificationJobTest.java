/*
 * Drives one CertificationActivity end to end for a freshly created and signed-in lawyer, first
 * clearing the GlobalParams areas, categories and union, which the screen then loads again. The
 * test fills every field: photos through the picker result, sex and address through wheel popups,
 * union and description through the sub-screens started from the form, and fields through a list
 * popup. The first submit is refused over the ID check character. The second submit succeeds,
 * starts MainActivity and stores the profile on the backend, and a relaunched screen shows every
 * value again. The static helpers click, popup, wheel and photo are shared with other tests.
 */
package com.zalnonix.huiyuanlawyer;

import static com.zalnonix.huiyuanlawyer.QuestionJobsTest.next;
import static com.zalnonix.huiyuanlawyer.QuestionJobsTest.pick;
import static com.zalnonix.huiyuanlawyer.QuestionJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.ui.activity.CertificationActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.CertificationMyDescriptionActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.CertificationUnionActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.MainActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.LoadingProgressDialog;
import com.zalnonix.huiyuanlawyer.utils.SPUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A new lawyer fills in the certification profile (wheels, union, description, fields, photos) and submits it. */
public class CertificationJobTest extends JobBase {

    /**
     * The same number creates the account and signs in, so the form's prefilled phone can be
     * compared with it.
     */
    private static final String PHONE = "15877700701";

    @Test
    public void newLawyerFillsInAndSubmitsTheProfile() throws Exception {
        account(PHONE, "abc123");
        signIn(PHONE);
        // Cleared so the screen must load these values itself rather than reuse static state from
        // another test. The wait below depends on areaBean being set again.
        GlobalParams.areaBean = null;
        GlobalParams.category = null;
        GlobalParams.lawUnion = null;
        // With the "from" extra set to "0", the title reads "fill in information"; the relaunch
        // without the extra reads "personal information".
        CertificationActivity a = Robolectric.buildActivity(CertificationActivity.class, new Intent().putExtra("from", "0")).setup().get();
        View v = a.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.et_phone).equals(PHONE) && GlobalParams.areaBean != null);
        assertEquals("填写资料", text(v, R.id.tv_title));
        // Submitting the empty form is refused with "head photo cannot be empty".
        click(a, R.id.rl_right_text);
        assertEquals("头像不能为空", ShadowToast.getTextOfLatestToast());

        // The request codes 100 and 101 are the ones photo() expects the two picture taps to start
        // the picker with.
        photo(a, R.id.iv_head, 100);
        photo(a, R.id.iv_practice_in_photo, 101);
        ((EditText) v.findViewById(R.id.et_name)).setText("周正");
        ((EditText) v.findViewById(R.id.et_idcard_num)).setText("410105198503121230");
        ((EditText) v.findViewById(R.id.et_practice_num)).setText("14101201510099887");
        ((EditText) v.findViewById(R.id.et_law_firm)).setText("正道律师事务所");

        // Sex uses the left wheel, where row 1 gives 女. Address uses the center wheel, where row 2
        // gives "郑州市 金水区".
        click(a, R.id.ll_sex);
        wheel(R.id.wp_left, 1);
        click(a, R.id.ll_address);
        wheel(R.id.wp_center, 2);
        assertEquals("女", text(v, R.id.tv_sex));
        assertEquals("郑州市 金水区", text(v, R.id.tv_address));

        click(a, R.id.ll_trade_union);
        // The union screen is built from the intent the form started and is expected to list 7
        // unions. Clicking position 1 puts "开封市总工会" on the form.
        CertificationUnionActivity union = Robolectric.buildActivity(CertificationUnionActivity.class, next(a)).setup().get();
        ListView unions = union.findViewById(R.id.lv);
        waitFor(() -> unions.getAdapter().getCount() == 7);
        unions.performItemClick(null, 1, 1);
        assertEquals("开封市总工会", text(v, R.id.tv_trade_union));

        click(a, R.id.ll_description);
        // The description screen is likewise built from the form's started intent, and its ok
        // button brings the text back to tv_description.
        CertificationMyDescriptionActivity about = Robolectric.buildActivity(CertificationMyDescriptionActivity.class, next(a)).setup().get();
        ((EditText) about.findViewById(R.id.et_description)).setText("专注劳动争议。");
        click(about, R.id.tv_ok);
        assertEquals("专注劳动争议。", text(v, R.id.tv_description));

        // The first tap on the field row makes the screen load the categories and leaves no
        // loading dialog showing. The second tap opens the popup, where the right-hand rows 0 and
        // 2 are picked and saved as "离婚纠纷,财产分割".
        click(a, R.id.ll_good_field);
        waitFor(() -> GlobalParams.category != null);
        assertNull(AccountJobsTest.showing(LoadingProgressDialog.class));
        click(a, R.id.ll_good_field);
        pick(R.id.lv_right, 0);
        pick(R.id.lv_right, 2);
        popup().getContentView().findViewById(R.id.tv_save).performClick();
        assertEquals("离婚纠纷,财产分割", text(v, R.id.tv_good_field));

        // The ID number ending in 0 fails the check and gets the "ID number is wrong" toast. The
        // same number ending in 5 passes.
        click(a, R.id.rl_right_text);
        waitFor(() -> "身份证号输入有误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) v.findViewById(R.id.et_idcard_num)).setText("410105198503121235");
        // On success the form finishes, shows "submitted successfully" and starts MainActivity.
        click(a, R.id.rl_right_text);
        waitFor(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        // Reads the stored profile with the saved Authorization token and checks that both photo
        // fields begin with "f".
        JsonObject saved = call(SPUtils.getString("Authorization"), "/mine/lawyer/info").getAsJsonObject("data");
        assertTrue(saved.get("photo").getAsString().startsWith("f") && saved.get("certPhoto").getAsString().startsWith("f"));

        // Cleared again so the reopened screen loads the categories itself.
        GlobalParams.category = null;
        CertificationActivity again = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        View w = again.getWindow().getDecorView();
        // The relaunched screen's right button reads "save". The wait ends when that text appears,
        // and every value entered above is then checked on the form.
        waitFor(() -> text(w, R.id.tv_right).equals("保存"));
        assertEquals("个人资料", text(w, R.id.tv_title));
        assertEquals("女", text(w, R.id.tv_sex));
        assertEquals("郑州市 金水区", text(w, R.id.tv_address));
        assertEquals("开封市总工会", text(w, R.id.tv_trade_union));
        assertEquals("专注劳动争议。", text(w, R.id.tv_description));
        assertEquals("离婚纠纷,财产分割", text(w, R.id.tv_good_field));
    }

    /**
     * Runs whatever the click posted to the main looper, so its effects are visible to the next
     * assertion.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The most recent PopupWindow anywhere in the application. The wheel and field steps rely on
     * it being the popup just opened.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Setting the position alone commits nothing; btn_ok applies the selection to the form.
     */
    static void wheel(int id, int row) {
        ((WheelPicker) popup().getContentView().findViewById(id)).setSelectedItemPosition(row);
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
    }

    /** Taps the picture, then answers the picker's request the way PictureSelector does, with one compressed image. */
    static void photo(Activity a, int id, int requestCode) throws Exception {
        // Zeroing PictureSelector's static lastClickTime keeps a tap made right after the previous
        // photo tap from being dropped as a repeat click.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        click(a, id);
        // The picker must have been started for a result with the given code, and its intent must
        // resolve to an activity the package manager knows.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, asked.requestCode);
        assertNotNull(a.getPackageManager().resolveActivity(asked.intent, 0));
        // The file holds only the eight-byte PNG signature, enough to look like an image.
        File file = File.createTempFile("pick", ".png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // The file is marked compressed with itself as the compressed path, so the screen finds a
        // path whether it reads the plain or the compressed one.
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressed(true);
        media.setCompressPath(file.getPath());
        // Delivers RESULT_OK with PictureSelector's own result extras to the activity's
        // onActivityResult for the original request.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }
}
