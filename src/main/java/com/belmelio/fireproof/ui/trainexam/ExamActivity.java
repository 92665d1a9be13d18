/*
 * Runs one timed exam. The question maps from the "exam" intent extra are shown one at a time, and
 * a parallel list of {TopicId, Answer} maps records the answers. Both lists share the index mSN,
 * so the shared click listener writes taps into the answer for the question on screen, and
 * navigation redraws a question from the saved answer. Confirming submit in the menu turns the
 * answer list into a cmd 203 JSON request. A success reply that carries a score opens
 * EndExamActivity and closes this screen. initView reads resultList and mSize, so receiveData must
 * have run before it.
 */
package com.belmelio.fireproof.ui.trainexam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 开始考试,答题界面
 */
public class ExamActivity extends RootActivity {
    private TextView leixing;//---------------大类型
    private TextView neiron;//---------------具体题目内容
    private RadioGroup rg_exercises;//--------------单选按钮
    private RadioButton rb_A, rb_B, rb_C, rb_D;//--------------单选选项
    private TableLayout tl_exercises;//--------------多选按钮
    private CheckBox cb_A, cb_B, cb_C, cb_D;//--------------多选选项
    private RelativeLayout rl_exercises;//---------------答题背景
    private Chronometer ch_topic_test;//---------------计时器

    private Button bt_exercises_up, bt_exercises_down;//--------------前一题后一题按钮
    /**
     * Holds one map per question, in the order received. Keys read here are Type, Score,
     * TopicContent, OptionA to OptionD and TopicId.
     */
    private List<Map<String, Object>> resultList;//---------------接收练习题
    /**
     * Has the same length and order as resultList, so one index addresses a question and its
     * answer. Each entry holds only TopicId and Answer.
     */
    private List<Map<String, Object>> nextList;//---------------记录每题作答,用于交卷

    /**
     * Kept between 0 and mSize - 1 by the navigation handlers, because initMap and the answer
     * lookups index both lists with it.
     */
    private int mSN; //当前显示题号索引
    private int mSize;//考试题数
    private String mExamId;//考试ID标识
    /**
     * Time in milliseconds of the last click the listener handled. It is updated by answer taps as
     * well as by navigation taps.
     */
    long lastClick;//防止连续点击

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_exercises);
    }

    @Override
    protected void initData() {
        // Starts the exam at the first question.
        mSN = 0;
    }

    @Override
    protected boolean receiveData() {
        //解析接收到的数据
        resultList = (List<Map<String, Object>>) getIntent().getSerializableExtra("exam");
        // The caller must supply the "exam" extra. Without it resultList is null here.
        mSize = resultList.size();
        logger.i(mSize);
        mExamId = getIntent().getStringExtra("ExamId");

        nextList = Lists.newArrayList();
        // Every question starts with an empty Answer, so unanswered questions are still sent on
        // submit with "". For example, three questions give three maps with Answer "". TopicId
        // goes through toString(), so a question without one throws here.
        for (int i = 0; i < resultList.size(); i++) {
            String topicId = resultList.get(i).get("TopicId").toString();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("TopicId", topicId);
            map.put("Answer", "");
            nextList.add(map);
        }
        return true;
    }

    @Override
    protected void findView() {
        leixing = (TextView) findViewById(R.id.tv_exercises_leixing);
        neiron = (TextView) findViewById(R.id.tv_exercises_neiron);

        rg_exercises = (RadioGroup) findViewById(R.id.rg_exercises);
        rb_A = (RadioButton) findViewById(R.id.rb_exercises_A);
        rb_B = (RadioButton) findViewById(R.id.rb_exercises_B);
        rb_C = (RadioButton) findViewById(R.id.rb_exercises_C);
        rb_D = (RadioButton) findViewById(R.id.rb_exercises_D);

        tl_exercises = (TableLayout) findViewById(R.id.tl_exercises);
        cb_A = (CheckBox) findViewById(R.id.cb_exercises_A);
        cb_B = (CheckBox) findViewById(R.id.cb_exercises_B);
        cb_C = (CheckBox) findViewById(R.id.cb_exercises_C);
        cb_D = (CheckBox) findViewById(R.id.cb_exercises_D);
        rl_exercises = (RelativeLayout) findViewById(R.id.rl_exercises);
        ch_topic_test = (Chronometer) findViewById(R.id.chronometer_exercises);

        bt_exercises_up = (Button) findViewById(R.id.bt_exercises_up);
        bt_exercises_down = (Button) findViewById(R.id.bt_exercises_down);
    }

    @Override
    protected void addListener() {
        // A single listener instance serves all ten views and tells them apart by view id.
        ClickListener clickListener = new ClickListener();
        rb_A.setOnClickListener(clickListener);
        rb_B.setOnClickListener(clickListener);
        rb_C.setOnClickListener(clickListener);
        rb_D.setOnClickListener(clickListener);
        cb_A.setOnClickListener(clickListener);
        cb_B.setOnClickListener(clickListener);
        cb_C.setOnClickListener(clickListener);
        cb_D.setOnClickListener(clickListener);
        bt_exercises_up.setOnClickListener(clickListener);
        bt_exercises_down.setOnClickListener(clickListener);

    }

    @Override
    protected void initView() {
        rl_exercises.setVisibility(View.VISIBLE);
        // With one question, index 0 is also the last, so Next starts disabled.
        bt_exercises_down.setEnabled(mSize > 1);
        // The first question is drawn before the timer starts. The timer stops on submit or on the
        // home button.
        initMap(mSN);
        ch_topic_test.start();
    }

    /**
     * Method:initMap 填充题型资源
     *
     * @param sn 题序集合索引
     */
    private void initMap(int sn) {
        // Throws if sn is out of range. Callers pass mSN, which the navigation code keeps in
        // range.
        Map<String, Object> map = resultList.get(sn);

        //根据类型+显示
        String mType = CheckUtil.reform(map.get("Type"));
        // Only the radio group is cleared here. The checkboxes are cleared by update_xuanzhe
        // before each navigation redraw.
        rg_exercises.clearCheck();//页面初始化把勾去掉
        if (mType.equals("1")) {
            leixing.setText("(单选题)");
            rg_exercises.setVisibility(View.VISIBLE);
            tl_exercises.setVisibility(View.GONE);
        }
        if (mType.equals("2")) {
            leixing.setText("(多选题)");
            rg_exercises.setVisibility(View.GONE);
            tl_exercises.setVisibility(View.VISIBLE);
        }
        if (mType.equals("3")) {
            leixing.setText("(判断题)");
            rg_exercises.setVisibility(View.VISIBLE);
            tl_exercises.setVisibility(View.GONE);
        }

        //题目+分数
        String mScore = CheckUtil.reform(map.get("Score"));
        String mTopicContent = CheckUtil.reform(map.get("TopicContent"));
        // Numbers from mSN, not sn; every call shown passes mSN, so they agree. For example, mSN
        // 0, content "X" and score "2" give "第1题:X(2分)".
        neiron.setText("第" + (mSN + 1) + "题:" + mTopicContent + "(" + mScore + "分)");

        //如果判断题没有CD选项，则C,D选项默认GONE
        String mOptionA = map.get("OptionA").toString();
        String mOptionB = map.get("OptionB").toString();
        rb_A.setText(mOptionA);
        rb_B.setText(mOptionB);
        cb_A.setText(mOptionA);
        cb_B.setText(mOptionB);

        //选项C
        if (map.get("OptionC") != null) {
            rb_C.setVisibility(View.VISIBLE);
            cb_C.setVisibility(View.VISIBLE);
            String mOptionC = map.get("OptionC").toString();
            rb_C.setText(mOptionC);
            cb_C.setText(mOptionC);
        } else {
            rb_C.setVisibility(View.GONE);
            cb_C.setVisibility(View.GONE);
        }
        //选项D
        if (map.get("OptionD") != null) {
            rb_D.setVisibility(View.VISIBLE);
            cb_D.setVisibility(View.VISIBLE);
            String mOptionD = map.get("OptionD").toString();
            rb_D.setText(mOptionD);
            cb_D.setText(mOptionD);
        } else {
            rb_D.setVisibility(View.GONE);
            cb_D.setVisibility(View.GONE);
        }

    }

    /**
     * @param mAnswer
     * @Describe [setAnswerView 伪-填充题型资源] 已做答案选中 -判断+单选+多选-已答
     */
    private void setAnswerView(String mAnswer) {
        // Checkboxes use contains, so "A,C" ticks A and C. A radio button is checked only for an
        // exact single letter, so a multi-letter answer or "" leaves all radios unchecked. This
        // relies on update_xuanzhe having cleared everything first.
        cb_A.setChecked(mAnswer.contains("A"));
        cb_B.setChecked(mAnswer.contains("B"));
        cb_C.setChecked(mAnswer.contains("C"));
        cb_D.setChecked(mAnswer.contains("D"));
        if (mAnswer.equals("A")) {
            rb_A.setChecked(true);
        } else if (mAnswer.equals("B")) {
            rb_B.setChecked(true);
        } else if (mAnswer.equals("C")) {
            rb_C.setChecked(true);
        } else if (mAnswer.equals("D")) {
            rb_D.setChecked(true);
        }
    }


    /**
     * Method:uploading 组装答题结果并交卷
     */
    private void uploading() {
        // Paired with dismissProgressDialog at the top of the callback.
        showLoading();
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONArray obj_list = new JSONArray();


        for (int i = 0; i < nextList.size(); i++) {
            JSONObject contObj = new JSONObject();
            Map<String, Object> item = nextList.get(i);
            // Only Answer and TopicId are copied. For example, an entry becomes
            // {"TopicId":"17","Answer":"A,B"}.
            for (String key : item.keySet()) {
                if (key.equals("Answer") || key.equals("TopicId")) {
                    try {
                        contObj.put(key, item.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            obj_list.put(contObj);
        }
        // A JSONException in this block is only printed. The request is still sent with whatever
        // fields were filled before it.
        try {
            obj_header.put("cmd", 203);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");
            obj_body.put("ExamId", mExamId);
            // SubjectNo, SubjectName and ExamId are read from static fields of TrainActivity,
            // which must already be set. Body "TestType" gets TrainActivity.ExamId, while "ExamId"
            // gets this screen's intent value.
            obj_body.put("SubjectNo", TrainActivity.SubjectNo);
            obj_body.put("SubjectName", TrainActivity.SubjectName);
            obj_body.put("Tester", mPrefHelper.getUserIDStr());
            obj_body.put("TestType", TrainActivity.ExamId);
            obj_body.put("list", obj_list);
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {

            e.printStackTrace();
        }
        logger.i("cmd = 203请求");
        mRequestResponse.verify(3, obj, 203, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                // Runs first for every response mode, so the loading indicator never stays up.
                dismissProgressDialog();
                switch (responseMode) {
                    case 5001: //请求正常完成后，进行response的业务逻辑处理
                        String score = "(暂无)";
                        String cTime = "(暂无)";
                        String mTime = "(暂无)";

                        if (mBody.get("Score") != null) {
                            score = mBody.get("Score").toString();
                        }
                        // A missing CTime or MTime key keeps the "(暂无)" placeholder for the result
                        // screen.
                        if (mBody.containsKey("CTime")) {
                            cTime = mBody.get("CTime").toString();
                        }
                        if (mBody.containsKey("MTime")) {
                            mTime = mBody.get("MTime").toString();
                        }
                        // A Score key holding null keeps "(暂无)" and fails here. The result
                        // screen opens only with a non-null score; otherwise the user stays on
                        // this screen and can submit again.
                        if (mBody.get("Score") != null) {
                            //利用Intent完成activity之间的数据交换传输
                            Intent intent = new Intent(mContext, EndExamActivity.class);
                            intent.putExtra("Score", score);
                            intent.putExtra("CTime", cTime);
                            intent.putExtra("MTime", mTime);
                            startActivity(intent);
                            // Closes the exam screen, so going back from the result screen does
                            // not return to the answered paper.
                            thisfinish();
                        } else {
                            mDialogHelper.toastStr("参数类型错误", 3000);//Score没有参数。
                        }
                        break;
                    // For these codes, and for any code not listed, the user stays on this screen
                    // with answers intact and can submit again from the menu.
                    case 5000:
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5002:
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 9000:
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    case 1000: //网络请求失败
                        mDialogHelper.toastStr("网络连接失败");
                        break;

                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.jiaojuan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Leaves without submitting, and the recorded answers are discarded with the activity.
            case android.R.id.home:
                ch_topic_test.stop();
                finish();
                break;
            case R.id.jiaojuan:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确认交卷吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The timer is stopped as soon as submit is confirmed, whether or not the
                        // request later succeeds.
                        uploading();
                        ch_topic_test.stop();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                break;
            default:
                break;
        }
        return true;
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Navigation clicks within 1000 ms of the last handled click are ignored; answer taps
            // always count, so ticking several boxes quickly records them all.
            if (v != bt_exercises_up && v != bt_exercises_down || System.currentTimeMillis() - lastClick > 1000) {
                lastClick = System.currentTimeMillis();
                switch (v.getId()) {
                    case R.id.rb_exercises_A:
                        logger.i("点击单选A");
                        // Single-choice and true/false taps replace the whole answer with one
                        // letter.
                        nextList.get(mSN).put("Answer", "A");
                        break;
                    case R.id.rb_exercises_B:
                        logger.i("点击单选B");
                        nextList.get(mSN).put("Answer", "B");
                        break;
                    case R.id.rb_exercises_C:
                        logger.i("点击单选C");
                        nextList.get(mSN).put("Answer", "C");
                        break;
                    case R.id.rb_exercises_D:
                        logger.i("点击单选D");
                        nextList.get(mSN).put("Answer", "D");
                        break;


                    // Each checkbox tap recomputes the answer from all four boxes rather than
                    // toggling one letter.
                    case R.id.cb_exercises_A:
                        bt_exercises_duoxuan();
                        break;
                    case R.id.cb_exercises_B:
                        bt_exercises_duoxuan();
                        break;
                    case R.id.cb_exercises_C:
                        bt_exercises_duoxuan();
                        break;
                    case R.id.cb_exercises_D:
                        bt_exercises_duoxuan();
                        break;


                    case R.id.bt_exercises_up:
                        // Trace from mSN 1: it becomes 0, which disables Previous and shows
                        // "前面没有题目了" while question 1 is displayed. mSN < mSize always holds here,
                        // so Next is always re-enabled.
                        mSN = mSN - 1;
                        logger.i("sn值：" + mSN);
                        if (mSN <= 0) {
                            bt_exercises_up.setEnabled(false);
                            mSN = 0;
                            mDialogHelper.toastStr("前面没有题目了", 3000);
                        }
                        if (mSN < mSize) {
                            bt_exercises_down.setEnabled(true);

                        }
                        // The order matters: clear all marks, draw the question, then restore its
                        // saved answer. Clearing after restoring would wipe the restored marks.
                        update_xuanzhe();
                        initMap(mSN);
                        setAnswerView(CheckUtil.reform(nextList.get(mSN).get("Answer")));
                        break;
                    case R.id.bt_exercises_down:
                        mSN = mSN + 1;
                        logger.i("sn值：" + mSN);
                        if (mSN > 0) {
                            bt_exercises_up.setEnabled(true);
                        }
                        // For example, with mSize 5 and mSN going from 3 to 4, Next is disabled on
                        // the last question. Previous is enabled whenever mSN is above 0.
                        if (mSN == mSize - 1) {
                            bt_exercises_down.setEnabled(false);
                            mDialogHelper.toastStr("最后一题了", 3000);
                        }
                        update_xuanzhe();
                        initMap(mSN);
                        setAnswerView(CheckUtil.reform(nextList.get(mSN).get("Answer")));
                        break;

                    default:
                        break;
                }
            }
        }

        /**
         * 
         * @Describe  重置多选当前已答结果
         */
        private void bt_exercises_duoxuan() {

            boolean cb_a = cb_A.isChecked();
            boolean cb_b = cb_B.isChecked();
            boolean cb_c = cb_C.isChecked();
            boolean cb_d = cb_D.isChecked();
            logger.i(cb_a + "," + cb_b + "," + cb_c + "," + cb_d);
            // One box or none: the single letter or "". Two or more boxes are set by the checks below.
            nextList.get(mSN).put("Answer", cb_a ? "A" : cb_b ? "B" : cb_c ? "C" : cb_d ? "D" : "");
            // Later checks overwrite earlier ones, so the largest matching combination wins and
            // letters are always in A to D order. For example, with A, C and D ticked, the value
            // goes "A", then "A,C", "A,D", "C,D", and finally "A,C,D".
            if (cb_a == true && cb_b == true) {
                nextList.get(mSN).put("Answer", "A,B");
            }
            if (cb_a == true && cb_c == true) {
                nextList.get(mSN).put("Answer", "A,C");
            }
            if (cb_a == true && cb_d == true) {
                nextList.get(mSN).put("Answer", "A,D");
            }
            if (cb_b == true && cb_c == true) {
                nextList.get(mSN).put("Answer", "B,C");
            }
            if (cb_b == true && cb_d == true) {
                nextList.get(mSN).put("Answer", "B,D");
            }
            if (cb_c == true && cb_d == true) {
                nextList.get(mSN).put("Answer", "C,D");
            }

            if (cb_a == true && cb_b == true && cb_c == true) {
                nextList.get(mSN).put("Answer", "A,B,C");
            }
            if (cb_a == true && cb_b == true && cb_d == true) {
                nextList.get(mSN).put("Answer", "A,B,D");
            }
            if (cb_a == true && cb_c == true && cb_d == true) {
                nextList.get(mSN).put("Answer", "A,C,D");
            }
            if (cb_b == true && cb_c == true && cb_d == true) {
                nextList.get(mSN).put("Answer", "B,C,D");
            }
            if (cb_a == true && cb_b == true && cb_c == true && cb_d == true) {
                nextList.get(mSN).put("Answer", "A,B,C,D");
            }


        }

        /**
         * 
         * @Describe 清除单选和多选按钮的选中状态
         */
        private void update_xuanzhe() {
            //更新单选按钮
            rb_A.setChecked(false);
            // Setting checked state from code does not fire the OnClickListener, so clearing here,
            // or restoring in setAnswerView, never rewrites the saved answers in nextList.
            rb_B.setChecked(false);
            rb_C.setChecked(false);
            rb_D.setChecked(false);
            //更新多选按钮
            cb_A.setChecked(false);
            cb_B.setChecked(false);
            cb_C.setChecked(false);
            cb_D.setChecked(false);


        }


    }

    /**
     * Called from the submit callback to close this screen after the result screen has been
     * started.
     */
    private void thisfinish() {
        finish();
    }

}
