/*
 * Runs short property animations on views through nineoldandroids AnimatorSet, with each method
 * building, timing and starting its own set. The logon pair moves four views up and shrinks the
 * logo, then plays the exact reverse, so the lost-focus animation expects the views to start from
 * the focused offsets. The main-module click chains a 50 ms shrink into a 50 ms restore, and only
 * then calls the caller's Guava Function with the view. Flip collapses and re-expands the view
 * horizontally before calling its function, and another method grows a new view from a tenth of
 * its size.
 */
package com.belmelio.fireproof.helper;

import android.view.View;

import com.google.common.base.Function;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 动画的帮助类
 * 
 */
public class AnimHelper {
    /**
     * 登录的模块获取焦点
     * 
     * @param logo
     * @param userId
     * @param pwd
     * @param btnSubmit
     */
    public static void animForLogonFocus(final View logo, View userId, View pwd, View btnSubmit) {
        // ---------------------------上下移动 + 缩小原来的 ---------------------------
        // 缩放
        AnimatorSet scaleAnim = new AnimatorSet();
        // Each lower view moves 60 px further up than the one above it (-90, -150, -210, -270), so
        // every gap between consecutive views shrinks by 60 px while the logo scales to half.
        scaleAnim.playTogether(ObjectAnimator.ofFloat(logo, "translationY", 0, -90),//
                ObjectAnimator.ofFloat(userId, "translationY", 0, -150),//
                ObjectAnimator.ofFloat(pwd, "translationY", 0, -210),//
                ObjectAnimator.ofFloat(btnSubmit, "translationY", 0, -270),//
                ObjectAnimator.ofFloat(logo, "scaleX", 1, 0.5f),//
                ObjectAnimator.ofFloat(logo, "scaleY", 1, 0.5f));
        // setDuration on the set applies 200 ms to every child, so all six animations start and
        // end together.
        scaleAnim.setDuration(200);
        // 监听动画结束
        scaleAnim.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 需要重新设置高度
                logo.setY(logo.getY());
                logo.setScaleX(logo.getScaleX());
                logo.setScaleY(logo.getScaleX());
                userId.setY(userId.getY());
                pwd.setY(pwd.getY());
                btnSubmit.setY(btnSubmit.getY());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        scaleAnim.start();
    }

    /**
     * 登录模块失去焦点
     * 
     * @param logo
     * @param userId
     * @param pwd
     * @param btnSubmit
     */
    public static void animForLogonLostFocus(View logo, final View userId, final View pwd, final View btnSubmit) {
        // ---------------------------上下移动 + 放大原来的 ---------------------------
        AnimatorSet scaleAnim = new AnimatorSet();
        // Start values are fixed at the focused offsets, so if the views are not already there
        // they jump to them before animating back to 0 offset and full scale.
        scaleAnim.playTogether(ObjectAnimator.ofFloat(logo, "scaleX", 0.5f, 1),//
                ObjectAnimator.ofFloat(logo, "scaleY", 0.5f, 1),//
                ObjectAnimator.ofFloat(logo, "translationY", -90, 0),//
                ObjectAnimator.ofFloat(userId, "translationY", -150, 0),//
                ObjectAnimator.ofFloat(pwd, "translationY", -210, 0),//
                ObjectAnimator.ofFloat(btnSubmit, "translationY", -270, 0));
        scaleAnim.setDuration(200);
        // 监听动画结束
        scaleAnim.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 需要重新设置高度
                logo.setY(logo.getY());
                logo.setScaleX(logo.getScaleX());
                logo.setScaleY(logo.getScaleY());
                userId.setY(userId.getY());
                pwd.setY(pwd.getY());
                btnSubmit.setY(btnSubmit.getY());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        scaleAnim.start();
    }

    /**
     * 主界面模块按下动画
     * 
     * @param view
     */
    public static void animForMainModuleTouchDown(final View view) {
        // Only shrinks to 95%; nothing here scales back, so the view stays pressed until
        // animForMainModuleTouchUp or another animation restores it.
        AnimatorSet mainModuleTouchDownAnimator = new AnimatorSet();
        mainModuleTouchDownAnimator.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1, 0.95f),//
                ObjectAnimator.ofFloat(view, "scaleY", 1, 0.95f));
        mainModuleTouchDownAnimator.setDuration(50);
        mainModuleTouchDownAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        mainModuleTouchDownAnimator.start();
    }

    /**
     * 主页模块点击
     * 
     * @param view
     */
    public static void animForMainModuleClick(final View view, final Function<View, Void> action) {
        // Same 50 ms shrink as touch-down, but its end starts the touch-up animation, so the
        // action runs about 100 ms after the call.
        AnimatorSet mainModuleTouchDownAnimator = new AnimatorSet();
        mainModuleTouchDownAnimator.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1, 0.95f),//
                ObjectAnimator.ofFloat(view, "scaleY", 1, 0.95f));
        mainModuleTouchDownAnimator.setDuration(50);
        mainModuleTouchDownAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The action is not run here; it is handed on and applied only after the view is
                // back to full size.
                animForMainModuleTouchUp(view, action);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        mainModuleTouchDownAnimator.start();
    }


    /**
     * 主页模块松手
     * 
     * @param view
     */
    public static void animForMainModuleTouchUp(final View view, final Function<View, Void> action) {
        // Always starts from 0.95, so calling it on a view at full scale makes the view snap down
        // before growing back.
        AnimatorSet mainModuleTouchDownAnimator = new AnimatorSet();
        mainModuleTouchDownAnimator.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.95f, 1f),//
                ObjectAnimator.ofFloat(view, "scaleY", 0.95f, 1f));
        mainModuleTouchDownAnimator.setDuration(50);
        mainModuleTouchDownAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            // A null action is allowed here and simply ends the animation; otherwise the action
            // gets the view once it is back at full scale, and its Void result is ignored.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 执行相关操作
                if (action != null)
                    action.apply(view);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        mainModuleTouchDownAnimator.start();
    }

    /**
     * Grows the view from 10% to full size over 1000 ms, with nothing done at the end.
     */
    public static void animForViewCreate(final View view) {
        AnimatorSet mainModuleTouchDownAnimator = new AnimatorSet();
        mainModuleTouchDownAnimator.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1),//
                ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1));
        mainModuleTouchDownAnimator.setDuration(1000);
        mainModuleTouchDownAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        mainModuleTouchDownAnimator.start();
    }

    /**
     * Played sequentially, scaleX goes 1 to 0 and then 0 to 1; setDuration gives each child 200
     * ms, so the flip lasts 400 ms before the action runs.
     */
    public static void animFlip(final View view, final Function<View, Void> action) {
        AnimatorSet mainModuleTouchDownAnimator = new AnimatorSet();
        // Only scaleX changes, so the view narrows to a line and widens again while its height
        // stays fixed.
        mainModuleTouchDownAnimator.playSequentially(ObjectAnimator.ofFloat(view, "scaleX", 1, 0),//
                ObjectAnimator.ofFloat(view, "scaleX", 0, 1));
        mainModuleTouchDownAnimator.setDuration(200);
        mainModuleTouchDownAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Unlike animForMainModuleTouchUp there is no null check, so action must be
                // non-null or the end callback throws NullPointerException.
                action.apply(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        mainModuleTouchDownAnimator.start();
    }
}
