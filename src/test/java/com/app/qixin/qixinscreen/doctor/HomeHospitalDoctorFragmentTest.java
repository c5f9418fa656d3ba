/*
 * Opens the doctor management screen on its home-hospital fragment from a bare activity, then
 * checks that the hospital list shows two rows. Each row's text gives the hospital's name and
 * phone, then one line per doctor with name, department and title.
 */
package com.app.qixin.qixinscreen.doctor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.syderen.drugshop.Screens;
import com.syderen.drugshop.ShopTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeHospitalDoctorFragmentTest extends ShopTest {

    @Test
    public void listsEachHospitalWithItsDoctors() {
        loadConfig();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DoctorManageActivity.actionStart(from, DoctorManageActivity.FRAGMENT_HOMEHOSPITALDOCTOR);
        DoctorManageActivity doctors = Screens.started(from, DoctorManageActivity.class);
        waitFor(() -> Screens.fragment(doctors, HomeHospitalDoctorFragment.class) != null);
        RecyclerView list = doctors.findViewById(R.id.hospitalDoctorRv);
        // The rows are filled only after the fragment is attached, so the test waits for both
        // before reading their text.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("石家庄市第一人民医院\n0311-87000101\n王建国  内科  主任医师\n刘晓燕  儿科  副主任医师\n", Screens.text(list.getChildAt(0)));
        assertEquals("长安区社区卫生服务中心\n0311-87000102\n赵立新  全科  主治医师\n孙丽  中医科  主治医师\n", Screens.text(list.getChildAt(1)));
    }
}
