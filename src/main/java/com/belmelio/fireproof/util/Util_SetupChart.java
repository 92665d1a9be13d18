/*
 * Turns lists of integer series into line chart data and styles a LineChart to show it.
 * getLineData builds the shared x-axis labels and calls getLineDataSet once per series; that
 * method turns each series into points and colours it by its index. setupChart_one styles the
 * chart, attaches the data and animates it, so data should be built first and passed in.
 */
package com.belmelio.fireproof.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.belmelio.fireproof.R;

import java.util.ArrayList;
import java.util.List;

public class Util_SetupChart {

    public static void setupChart_one(LineChart chart, LineData data, int color, Context context) {
        // The font is loaded from the app assets on each call and applied to the values, legend
        // and both axes.
        Typeface mTf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");

        chart.setInvertYAxisEnabled(false);

        // enable / disable highlight indicators (the lines that indicate the
        // highlighted Entry)
        chart.setHighlightEnabled(true);
        chart.setHighlightIndicatorEnabled(false);

        chart.setStartAtZero(true);
        chart.setDrawYValues(true);

        // sets the text color of the Y value labels
        chart.setValueTextColor(Color.WHITE);

        chart.setDrawBorder(false);

        // set the description text
        chart.setDescription("");

        chart.setNoDataTextDescription("没有数据");
        // enable/disable the drawing of vertical grid lines
        chart.setDrawVerticalGrid(false);

        // enable / disable grid background
        chart.setDrawGridBackground(false);

        // An ARGB colour: 0x70 alpha over white gives translucent grid lines on the custom
        // background.
        chart.setGridColor(0x70FFFFFF);
        chart.setGridWidth(1.25f);

        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        // 双击是否可以进行缩放。
        chart.setDoubleTapToZoomEnabled(false);
        //scale缩放
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);
        // 背景颜色
        chart.setBackgroundColor(color);
        // 字体
        chart.setValueTypeface(mTf);
        // add data
        chart.setData(data);

        Legend l = chart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(6f);
        l.setTextColor(Color.WHITE);
        l.setTypeface(mTf);

        YLabels yl = chart.getYLabels();
        yl.setTextColor(Color.WHITE);
        yl.setTypeface(mTf);
        yl.setLabelCount(4);

        XLabels xl = chart.getXLabels();
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
        xl.setTextColor(Color.WHITE);
        xl.setTypeface(mTf);

        // 设置显示动画
        chart.animateX(1000);
    }

    public static LineData getLineData(
            ArrayList<List<Integer>> _valueList, List<String> _monthList,
            int _length, String[] _dataSetName, Context context) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < _length; i++) {
            // The modulo cycles month labels when the length exceeds the list, e.g. 12 months and
            // length 15 give indices 12, 13 and 14 the labels at 0, 1 and 2. An empty month list
            // with a positive length throws ArithmeticException.
            xVals.add(_monthList.get(i % _monthList.size()));
        }

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        LineDataSet mLineDataSet;
        // Each series needs a matching name and one of the three colours, so at most three series
        // fit.
        for (int i = 0; i < _valueList.size(); i++) {
            mLineDataSet = getLineDataSet(_valueList, _length, i, _dataSetName,
                    context);
            dataSets.add(mLineDataSet);
        }
        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * builds the DataSet for the value list at index num
     * 
     * @return
     */
    public static LineDataSet getLineDataSet(
            ArrayList<List<Integer>> _valueList, int _length,
            int num, String[] _dataSetName, Context context) {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        float val;

        for (int i = 0; i < _length; i++) {
            // Each series must hold at least _length values, and a null element throws on
            // unboxing.
            val = (float) (_valueList.get(num).get(i));

            // The x index i lines up with the label at the same position in getLineData.
            yVals.add(new Entry(val, i));
        }

        LineDataSet set1;
        set1 = new LineDataSet(yVals, _dataSetName[num]);
        set1.setLineWidth(1.75f); // 线宽
        set1.setCircleSize(3f); // 点的大小
        int color1 = context.getResources().getColor(R.color.red);
        int color2 = context.getResources().getColor(R.color.orange);
        int color3 = context.getResources().getColor(R.color.green);
        int[] color = new int[] {
                color1, color2, color3
        };
        // Index 0, 1 or 2 gives red, orange or green, and a higher index throws
        // ArrayIndexOutOfBoundsException.
        set1.setColor(color[num]);
        set1.setCircleColor(color[num]);
        set1.setHighLightColor(color[num]);
        return set1;
    }

}
