/*
 * Shows a chooser of five health-record kinds (physical exam, hospital visit, food, sport, sleep).
 * Tapping one opens the matching editing activity and closes this screen; the back button and the
 * empty area only close it. listener() registers the activity as the click listener on all seven
 * views, so every tap goes through the single onClick switch. The BusinessRequest callbacks are
 * empty, so this screen handles no replies.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

public class HealthRecordTypeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_record_type_activity);
        findview();
        listener();
    }

    private void findview() {

    }

    private void listener() {
        // The back button and the empty-area view share one case in onClick, so tapping either one
        // only calls finish().
        findViewById(R.id.health_record_type_activity_back_btn).setOnClickListener(this);
        findViewById(R.id.health_record_type_activity_empty).setOnClickListener(this);

        findViewById(R.id.health_record_type_activity_physical).setOnClickListener(this);// 体检
        findViewById(R.id.health_record_type_activity_hospital).setOnClickListener(this);// 就诊
        findViewById(R.id.health_record_type_activity_food).setOnClickListener(this);// 饮食
        findViewById(R.id.health_record_type_activity_sport).setOnClickListener(this);// 运动
        findViewById(R.id.health_record_type_activity_sleep).setOnClickListener(this);// 睡眠

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.health_record_type_activity_back_btn:
            case R.id.health_record_type_activity_empty:
                finish();
                break;
            // Each record option starts its editor and then calls finish(). This removes the
            // chooser from the back stack, so pressing back in the editor skips past it.
            case R.id.health_record_type_activity_physical:// 体检
                Intent intent = new Intent(HealthRecordTypeActivity.this, ModifyHealthRecordPhysicalActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.health_record_type_activity_hospital:// 就诊
                // intent is declared in the physical-exam case. All cases of a switch share one
                // block, so the later cases can reassign the same variable instead of declaring a
                // new one.
                intent = new Intent(HealthRecordTypeActivity.this, ModifyHealthRecordSickActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.health_record_type_activity_food:// 饮食
                intent = new Intent(HealthRecordTypeActivity.this, ModifyHealthRecordFoodActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.health_record_type_activity_sport:// 运动
                intent = new Intent(HealthRecordTypeActivity.this, ModifyHealthRecordSportActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.health_record_type_activity_sleep:// 睡眠
                intent = new Intent(HealthRecordTypeActivity.this, ModifyHealthRecordSleepActivity.class);
                startActivity(intent);
                finish();
                break;
            // Any id not registered in listener() reaches this case and is ignored.
            default:
                break;
        }
    }

}
