/*
 * Glide helpers load a path or a resource into an ImageView, and there are small animation helpers
 * for frame sequences and slide-ins. Every loader builds its RequestOptions in getOptions, which
 * uses a resource placeholder, or in getOptionsDrawable, which uses the view's current drawable.
 * Each loader then applies those options and loads into the view. The path loaders request the
 * image at its original size. The memory cache is always used, and the disk strategy is ALL only
 * when useCache is true.
 */
package com.kd.kotlin.extend.utils

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.calvonex.hybwg.basic.R
import com.calvonex.hybwg.basic.widget.FrameImageView

/**
 * @desc 图片加载(普通)
 */
fun ImageView.loadImage(context: Context, path: String, placeholder: Int = R.drawable.comment_img_placeholder, useCache:Boolean = false) {
    // The placeholder is also shown as the error image when loading fails.
    val options: RequestOptions = getOptions(placeholder,useCache)
    // SIZE_ORIGINAL makes Glide decode at the source's full pixel size instead of scaling to the
    // view's size.
    options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)

    //显示
    Glide.with(context).load(path).apply(options).into(this)
}

fun ImageView.loadImage(context: Context, path: String, placeholder: Drawable, useCache:Boolean = false) {
    // The view's current drawable serves as placeholder and error image, so the old picture stays
    // visible while loading and after a failure.
    val options: RequestOptions = getOptionsDrawable(useCache)
    options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)

    //显示
    Glide.with(context).load(path).apply(options).into(this)
}


/**
 * @desc 图片加载
 */
fun ImageView.loadImageDrawa(context: Context, path: String, placeholder: Int = R.drawable.comment_img_placeholder, useCache:Boolean = false) {
    // Same steps as the path loadImage that takes a resource placeholder.
    val options: RequestOptions = getOptions(placeholder,useCache)
    options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)

    //显示
    Glide.with(context).load(path).apply(options).into(this)
}
/**
 * @desc 图片加载（resid）
 */
fun ImageView.loadImage(context: Context, resId: Int, placeholder: Int = R.drawable.comment_img_placeholder, useCache:Boolean = false) {
    // With no override here, Glide sizes the resource to fit the view.
    val options: RequestOptions = getOptions(placeholder,useCache)

    //显示
    Glide.with(context).load(resId).apply(options).into(this)
}



/**
 * @desc 清除ImageView
 */
fun ImageView.loadClear(context: Context) {
    // Cancels any pending load for this view and releases the resource it holds.
    Glide.with(context).clear(this)
}

/**
 * @desc 获取RequestOptions
 */
private fun ImageView.getOptions(placeholder: Int, useCache: Boolean = false): RequestOptions {

    val options: RequestOptions = RequestOptions()
    options.placeholder(placeholder) //占位资源，用来代替真实的图片
    options.error(placeholder) //异常时要显示图片
    options.priority(Priority.HIGH) //优先级，这里表示高优先级

    options.skipMemoryCache(false) //不跳过内存缓存

    // Without useCache, Glide's default disk strategy stays in effect.
    if (useCache) options.diskCacheStrategy(DiskCacheStrategy.ALL) //缓存源资源和转换后的资源
    return options
}


/**
 * @desc 圆形图片加载
 */
fun ImageView.loadCircleImage(context: Context, path: String? = "", placeholder: Int = R.drawable.common_img_placeholder_avatar, useCache: Boolean = false ) {

    val options: RequestOptions = getOptions(placeholder,useCache)
    // circleCrop crops the image to a circle that fits inside its bounds.
    options.circleCrop()
    //显示
    Glide.with(context).load(path).apply(options).into(this)
}


/**
 * 兰图序列帧
 */
fun FrameImageView.loadFrame(resId: Int, max_size : Int = 5, duration: Long = 600){
    setImageResource(resId)
    // The image level is animated over the drawable set just above. With the defaults 1..5 over
    // 600 ms, each of levels 1 to 4 lasts about 150 ms, and level 5 appears only at the very end
    // of each cycle.
    val anim = ObjectAnimator.ofInt(this, "imageLevel", 1, max_size)
    // Repeats without end while the view is in a window: leaving it, as a closed screen does,
    // cancels the animator, and coming back starts it again.
    anim.setRepeatCount(ObjectAnimator.INFINITE)
    anim.interpolator = LinearInterpolator()
    anim.repeatMode = ValueAnimator.RESTART
    anim.duration = duration
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = anim.start()
        override fun onViewDetachedFromWindow(v: View) = anim.cancel()
    })
    // The view may already be in a window, in which case the attach callback will not fire, so the
    // animation is started here directly.
    anim.start()
}



fun ImageView.slideLeftIn(startDelay: Long = 10L){
        // Animates translationX back to 0 over 500 ms, slowing down at the end; the caller must
        // have shifted the view first, for example to its width, or nothing visibly moves.
        animate().setStartDelay(startDelay).setInterpolator(DecelerateInterpolator()).setDuration(500).translationX(0f)
}


/**
 * @desc 获取占位符src的Drawable的RequestOptions
 */
private fun ImageView.getOptionsDrawable(useCache: Boolean = false): RequestOptions {

    val options: RequestOptions = RequestOptions()
    options.placeholder(this.drawable) //占位资源，用来代替真实的图片
    options.error(this.drawable) //异常时要显示图片
    options.priority(Priority.HIGH) //优先级，这里表示高优先级

    options.skipMemoryCache(false) //不跳过内存缓存

    if (useCache) options.diskCacheStrategy(DiskCacheStrategy.ALL) //缓存源资源和转换后的资源
    return options
}
