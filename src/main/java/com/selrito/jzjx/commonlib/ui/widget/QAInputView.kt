/*
 * Collects one answer made of free text, at most one photo and at most one audio recording, and
 * hands them out as a list of LocalAnswerData. The inflated binding holds the views. bindListener
 * wires the character counter, the camera and gallery pickers, the delete buttons, playback and
 * the record dialog, and initAttr may then change the text limit from XML attributes. imgUri,
 * audioPath and audioDuration are shared between those listeners and getQAAnswers, which turns
 * them into entries of type 1 (text), 2 (image path) and 3 (audio).
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.Manifest
import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.permissionx.guolindev.PermissionX
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.LocalAnswerData
import com.selrito.jzjx.commonlib.databinding.WidgetQuInputBinding
import com.selrito.jzjx.commonlib.ui.dialog.RecordDialog
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.PhotoUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.recorder.AudioPlayer
import com.selrito.jzjx.commonlib.utils.recorder.AudioRecorder
import com.selrito.jzjx.commonlib.utils.toCompatFile
import com.selrito.jzjx.commonlib.utils.visible

class QAInputView : FrameLayout {
    private val binding : WidgetQuInputBinding
    /**
     * One dialog per view; its result callback is registered once in bindListener, so every
     * recording made through it reports back here.
     */
    private val recordDialog : RecordDialog = RecordDialog()

    /**
     * 图片答案
     */
    var imgUri : Uri? = null

    /**
     * 音频答案
     */
    var audioPath : String? = null

    /**
     * 音频时长
     */
    var audioDuration : Long = 0L
    /**
     * Set to 125 by bindListener and possibly replaced by android:maxLength in initAttr. Only the
     * constructors that take attrs install a LengthFilter, so with the one-argument constructor
     * 125 appears only in the counter text.
     */
    private var inputMaxLength : Int = 0

    /**
     * Runs before each secondary constructor body, so binding already exists when bindListener and
     * initAttr use it.
     */
    init {
        binding = WidgetQuInputBinding.inflate(LayoutInflater.from(context),this,true)
    }
    constructor(context: Context) : super(context){
        bindListener()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // bindListener must come first: it sets the default limit of 125 that initAttr reads as
        // its fallback and may override.
        bindListener()
        initAttr(attrs)
    }
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        bindListener()
        initAttr(attrs)
    }


    private fun bindListener(){
        inputMaxLength = 125
        binding.quInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // For example, 17 typed characters with a limit of 125 give "17/125"; a null
                // Editable counts as 0.
                val strResult = (s?.length?:0).toString() + "/" + inputMaxLength
                binding.quInputCount.text = strResult
            }
        })
        binding.quImgCamera.setOnClickListener {
            val activity = context
            // Only one photo is kept: taps are ignored while imgUri is set, and also when the
            // context is not an AppCompatActivity.
            if (activity is AppCompatActivity && imgUri == null){
                PermissionX.init(activity).permissions(Manifest.permission.CAMERA)
                    .request { allGranted, grantedList, deniedList ->
                        if (allGranted){
                            // Reached only after the camera permission is granted; a failed
                            // capture or a null uri shows a toast and keeps imgUri null.
                            PhotoUtil.camera(activity) { uri, result, err ->
                                if (result && uri != null){
                                    imgUri = uri
                                    binding.quImgGroup.visible()
                                    CoilUtil.loadImgCorners(binding.qaImg,uri,DimenUtil.dpToPx(context,6f))
                                }else{
                                    ToastUtils.showShort("图片获取失败")
                                }
                            }
                        }else{
                            ToastUtils.showShort(R.string.no_permission)
                        }
                    }
            }
        }
        binding.quImgSelect.setOnClickListener {
            val activity = context
            if (activity is AppCompatActivity && imgUri == null){
                PhotoUtil.select(activity) { uri, result, err ->
                    if (result && uri != null){
                        imgUri = uri
                        binding.quImgGroup.visible()
                        CoilUtil.loadImgCorners(binding.qaImg,uri,DimenUtil.dpToPx(context,6f))
                    }else{
                        ToastUtils.showShort("图片获取失败")
                    }
                }
            }
        }
        // Resetting imgUri to null is what re-enables the camera and gallery buttons.
        binding.quImgDel.setOnClickListener {
            CoilUtil.clear(binding.qaImg)
            binding.quImgGroup.gone()
            imgUri = null
        }
        binding.quRecordAudio.setOnClickListener {
            if (audioPath != null){
                AudioPlayer.startPlay(audioPath!!){

                }
            }
        }
        binding.quRecordDel.setOnClickListener {
            // The recorded file is deleted from storage before the path is dropped, so nothing of
            // it reaches getQAAnswers.
            FileUtils.delete(audioPath)
            audioPath = null
            binding.quRecordGroup.gone()
        }
        binding.quRecord.setOnClickListener {
            val activity = context
            if (activity is AppCompatActivity){
                recordDialog.show(activity.supportFragmentManager)
            }
        }
        recordDialog.setRecordResult{ filePath, result, duration, err ->
            if (result){
                audioPath = filePath
                binding.quRecordGroup.visible()
                audioDuration = AudioRecorder.getDuration(filePath)
                // Whole seconds by integer division, e.g. 2600 ms gives 2; anything under 1000 ms
                // is shown as 1″. The stored audioDuration comes from AudioRecorder instead of
                // this value.
                val sec = (duration / 1000).toInt()
                binding.quRecordDuration.text = if (sec < 1) "1″" else "${sec}″"
            }else{
                // A failed or cancelled recording leaves any previous recording as it is.
            }
        }
    }
    /**
     * 初始化自定义属性
     */
    private fun initAttr(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.QAInputView)
        val title = typedArray.getString(R.styleable.QAInputView_quTitle)
        if (title != null) {
            binding.quInputTitle.text = title
        }
        val hint = typedArray.getString(R.styleable.QAInputView_android_hint)
        if (hint != null) {
            binding.quInput.hint = hint
        }
        // Falls back to the current inputMaxLength when the attribute is absent.
        inputMaxLength = typedArray.getInt(R.styleable.QAInputView_android_maxLength,inputMaxLength)
        binding.quInput.filters = arrayOf(
            InputFilter.LengthFilter(inputMaxLength)
        )
        // The TextWatcher only updates on edits, so the counter needs its starting text here.
        binding.quInputCount.text = "0/$inputMaxLength"
        val bgDrawable = typedArray.getDrawable(R.styleable.QAInputView_quBackground)
        if (bgDrawable != null) {
            binding.quInput.background = bgDrawable
        }
        // Recycled only after every attribute has been read.
        typedArray.recycle()
    }

    /**
     * 获取文本答案
     */
    fun getInputContent() : String{
        return binding.quInput.text.toString()
    }

    /**
     * 获取答案
     */
    fun getQAAnswers() : List<LocalAnswerData>{
        val answers = arrayListOf<LocalAnswerData>()
        // Text that is empty or only whitespace adds no entry.
        if (binding.quInput.text.toString().isNotBlank()){
            answers.add(LocalAnswerData(1,binding.quInput.text.toString()))
        }
        if (imgUri != null){
            // The uri is turned into a file path only at this point; if that conversion gives
            // null, the image is left out without notice.
            val path = imgUri!!.toCompatFile(context)?.path
            if (path != null) {
                answers.add(LocalAnswerData(2,path))
            }
        }
        if (audioPath != null){
            answers.add(LocalAnswerData(3,audioPath!!,duration = audioDuration))
        }
       // Empty when nothing was entered, picked or recorded.
       return answers
    }
}
