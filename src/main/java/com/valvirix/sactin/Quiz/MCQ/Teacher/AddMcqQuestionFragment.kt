/*
 * Provides a screen where a teacher builds one multiple-choice question for the quiz passed in the
 * arguments. The teacher enters a number, question text, an optional image from the camera or
 * gallery, a list of options, and a correct option picked by tapping an option. Submit validates
 * the inputs, uploads a new image through UploadToS3DialogFragment when one is attached, then
 * posts the question with Retrofit and pops back on success. attachmentUri, photoTempUri and
 * uploaded_url are shared between the picker callbacks, the remove button and the submit path.
 * onCreateView must bind the image views, and setUpOptions must create the adapter, before the
 * submit and option dialogs can use them.
 */
package com.valvirix.sactin.Quiz.MCQ.Teacher

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.Api.APIInterface.Model.AddQuizQuestion
import com.valvirix.sactin.Common.PermissionUtil
import com.valvirix.sactin.Common.SMSUtils
import com.valvirix.sactin.Common.SharedPrefManager
import com.valvirix.sactin.Homework.UploadToS3DialogFragment
import com.valvirix.sactin.OnlineExam.OptionModel
import com.valvirix.sactin.Quiz.OptionsAdapter
import com.valvirix.sactin.Quiz.QuizModel
import com.valvirix.sactin.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

import es.dmoral.toasty.Toasty

import java.util.ArrayList

import org.json.JSONArray

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class AddMcqQuestionFragment : Fragment() {
    /**
     * onActivityResult uses these two codes to tell the flows apart: gallery picks use 1 and
     * camera captures use 0.
     */
    val GALLERY_REQUEST_CODE = 0x1
    var CAMERA_REQUEST_CODE = 0
        private set
    /**
     * Holds the reduced local copy of the chosen image, or null when no image is attached. A
     * non-null value lets a question with empty text pass validation and triggers the upload step.
     */
    private var attachmentUri: Uri? = null

    lateinit var layoutImage: FrameLayout
    lateinit var imageViewImage: ImageView
    lateinit var imageViewRemoveImage: ImageView
    lateinit var mQuiz: QuizModel
    /**
     * Holds the file the camera app writes into. The capture result carries no image data, so
     * onActivityResult reads the photo back from this URI.
     */
    private var photoTempUri: Uri? = null
    /**
     * Holds the remote path returned by the upload, or an empty string when nothing has been
     * uploaded. It is sent as the attachments field.
     */
    var uploaded_url: String = ""
    /**
     * Created in setUpOptions; its options list is what submit validates and sends.
     */
    private var optionsAdapter: OptionsAdapter? = null
    val list = ArrayList<String>()

    companion object {
        fun newInstance(): AddMcqQuestionFragment {
            return AddMcqQuestionFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_add_mcq_question, container, false)
        imageViewImage = root.findViewById(R.id.imageViewImage)
        imageViewRemoveImage = root.findViewById(R.id.imageViewRemoveImage)
        layoutImage = root.findViewById(R.id.layoutImage)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        // Requires a "Quiz" argument holding a QuizModel. requireArguments throws if the fragment
        // has no arguments, and the cast fails for any other type.
        mQuiz = requireArguments().getSerializable("Quiz") as QuizModel
        activity?.findViewById<Toolbar>(R.id.toolbarLayout)
            ?.setNavigationOnClickListener {
                this@AddMcqQuestionFragment.activity?.onBackPressed()
            }

        activity?.findViewById<Toolbar>(R.id.toolbarLayout)?.title = "Create Question"

        // Prefills the number field, so a last_question_number of 5 shows "5". Without the key the
        // field stays empty and validation requires the teacher to type a number.
        if (arguments != null && requireArguments().containsKey("last_question_number")) {
            requireView().findViewById<EditText>(R.id.editTextQuestionNumber)
                .setText("${requireArguments().getInt("last_question_number")}")
        }

        // Clearing attachmentUri makes uploadAndSave skip the upload step on the next submit, and
        // clearing uploaded_url keeps the removed image from being saved with the question.
        imageViewRemoveImage.setOnClickListener {
            layoutImage.visibility = View.GONE
            attachmentUri = null
            photoTempUri = null
            uploaded_url = ""
        }

        requireView().findViewById<LinearLayout>(R.id.layoutAddImage)
            .setOnClickListener {
                // Both CAMERA and WRITE_EXTERNAL_STORAGE must already be granted. No permission is
                // requested here; a missing one only produces an error toast.
                if (PermissionUtil.hasPermission(
                        this@AddMcqQuestionFragment.activity,
                        Manifest.permission.CAMERA
                    ) && PermissionUtil.hasPermission(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    context?.let { it1 -> showChooseDialog(it1) }
                } else {
                    context?.let { it1 ->
                        Toasty.error(it1, "Camera and Storage Permission Required", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

            }

        // setUpOptions, called at the end of this method, replaces this listener with one that
        // also hides the keyboard.
        requireView().findViewById<FloatingActionButton>(R.id.fabAddQuestion)
            .setOnClickListener {
                context?.let { it1 -> showAddOptionDialog(it1) }
            }

        requireView().findViewById<Button>(R.id.buttonSubmit)
            .setOnClickListener {
                // Disabled to stop double submits. Every validation failure, upload error or
                // cancel, and server callback turns it back on.
                requireView().findViewById<Button>(R.id.buttonSubmit).isEnabled = false
                uploadAndSave()
            }
        setUpOptions()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // A cancelled picker is ignored. Each branch also requires RESULT_OK, so other result
        // codes do nothing.
        if (resultCode != AppCompatActivity.RESULT_CANCELED) {
            if (requestCode == CAMERA_REQUEST_CODE && resultCode == AppCompatActivity.RESULT_OK) {
                // The camera branch ignores the intent data and reads the file it asked the camera
                // to write.
                if (photoTempUri != null) {
                    context?.let { setAttachment(it, photoTempUri!!) }
                }
            } else if (requestCode == GALLERY_REQUEST_CODE && resultCode == AppCompatActivity.RESULT_OK) {
                val mImageUri = data?.data
                if (mImageUri != null) {
                    context?.let { setAttachment(it, mImageUri) }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)

    }

    private fun showChooseDialog(context: Context) {
        val items = arrayOf<CharSequence>("Camera", "Gallery")
        val dialog = AlertDialog.Builder(context)
        dialog.setTitle("Add Attachment")
        dialog.setItems(
            items
        ) { dialog, item ->
            when (item) {

                0 -> camera()
                1 -> gallery()
            }
        }
        dialog.create().show()
    }

    private fun gallery() {
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        startActivityForResult(intent, GALLERY_REQUEST_CODE)
    }

    private fun camera() {
        // The URI from SMSUtils.getUri is passed as EXTRA_OUTPUT, so the camera stores the full
        // image there instead of returning a thumbnail.
        photoTempUri = SMSUtils.getUri(context, "Images")
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            photoTempUri
        )

        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE)
    }

    fun setAttachment(context: Context, uri: Uri) {
        attachmentUri = uri
        // The attachment is replaced by the result of saveReducedPhotoToFile, so both the preview
        // and the later upload use that reduced file, not the original pick.
        attachmentUri = SMSUtils.saveReducedPhotoToFile(context, attachmentUri)
        // A new image has not been uploaded yet.
        uploaded_url = ""
        imageViewImage.setImageURI(attachmentUri)
        layoutImage.visibility = View.VISIBLE
    }

    private fun setUpOptions() {
        requireView().findViewById<FloatingActionButton>(R.id.fabAddQuestion)
            .setOnClickListener {
                context?.let { it1 -> showAddOptionDialog(it1) }
                hideSoftKeyboard()
            }
        // Turning off nested scrolling makes the options list move with the enclosing scroll
        // container rather than scrolling by itself.
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById(R.id.recyclerViewOptions), false);
        // Tapping an option copies its text into the correct-option field. That field's text, not
        // a selection index, is what gets submitted as correct_option.
        val onListClickListener = object : OptionsAdapter.OnListClickListener {
            override fun onClicked(item: OptionModel) {
                requireView().findViewById<EditText>(R.id.editTextQuCorrectOption)
                    .setText(item.option)
            }
        }
        // The adapter starts with no options; they are added only through showAddOptionDialog.
        optionsAdapter =
            OptionsAdapter(ArrayList(), onListClickListener)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOptions)
            .layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOptions)
            .adapter = optionsAdapter
    }

    fun showAddOptionDialog(context: Context) {
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_add_option, null)
        val alertDialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .create()
        // The soft input mode and the cleared focus flags let the keyboard open for the dialog's
        // EditText as soon as the dialog appears.
        alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        alertDialog.window!!.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        alertDialog.show()
        dialogView.findViewById<EditText>(R.id.editTextOption)
            .requestFocus()
        dialogView.findViewById<EditText>(R.id.editTextOption)
            .onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    alertDialog.window!!.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    )
                }
            }
        dialogView.findViewById<Button>(R.id.buttonAdd)
            .setOnClickListener {
                val option =
                    dialogView.findViewById<EditText>(R.id.editTextOption).text.toString()
                        .trim()
                // The input is trimmed first, so input such as "  " counts as empty. It gets a
                // field error, and the dialog stays open with focus returned to the field.
                if (option.isNotEmpty()) {
                    optionsAdapter?.addOption(OptionModel(option))
                    alertDialog.dismiss()
                } else {
                    dialogView.findViewById<EditText>(R.id.editTextOption)
                        .error = "Please Type Something"
                    dialogView.findViewById<EditText>(R.id.editTextOption)
                        .requestFocus()
                }
            }
    }

    private fun hideSoftKeyboard() {
        // The view can be null once the view is destroyed, and requireView would then throw.
        if (this.view != null) {
            val imm =
                this.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(requireView().windowToken, 0)
        }
    }

    /**
     * Validates in this order: question number, then question text or an attached image, then at
     * least one option, then a correct option. The first failure shows its message, re-enables the
     * button and returns. For example, empty text with an image attached passes the second check.
     * Valid input then either uploads or saves directly.
     */
    fun uploadAndSave() {
        val question =
            requireView().findViewById<EditText>(R.id.editTextQuestion).text.toString().trim()
        val questionNo =
            requireView().findViewById<EditText>(R.id.editTextQuestionNumber).text.toString().trim()
        val correctOption =
            requireView().findViewById<EditText>(R.id.editTextQuCorrectOption).text.toString().trim()
        if (questionNo.isEmpty()) {
            requireView().findViewById<EditText>(R.id.editTextQuestionNumber).error =
                "Please Enter Question Number"
            requireView().findViewById<EditText>(R.id.editTextQuestionNumber).requestFocus()
            requireView().findViewById<Button>(R.id.buttonSubmit).isEnabled = true
            return
        }

        if (question.isEmpty() && attachmentUri == null) {
            Toast.makeText(context, "Please Add Question", Toast.LENGTH_SHORT).show()
            requireView().findViewById<Button>(R.id.buttonSubmit).isEnabled = true
            return
        }
        // optionsAdapter is non-null only after setUpOptions has run in onActivityCreated.
        if (optionsAdapter!!.options.size == 0) {
            Toast.makeText(
                context,
                "Please Add Options For Objective Question !",
                Toast.LENGTH_SHORT
            )
                .show()
            requireView().findViewById<Button>(R.id.buttonSubmit).isEnabled = true
            return
        }
        if (correctOption.isEmpty()) {
            Toast.makeText(context, "Select Correct Option !", Toast.LENGTH_SHORT)
                .show()
            requireView().findViewById<Button>(R.id.buttonSubmit).isEnabled = true
            return
        }

        // Upload runs only for an attachment that has no uploaded path yet. Once onUploadComplete
        // stores the path, a later retry after a failed save goes straight to addQuizQuestion and
        // reuses that path instead of uploading again, unless the image was changed since.
        if (attachmentUri != null && uploaded_url.isEmpty()) {
            val dialogFragment = UploadToS3DialogFragment(object : UploadToS3DialogFragment.OnDialogClickListener {
                override fun onUploadComplete(uploaded_path: String) {
                    uploaded_url = uploaded_path
                    addQuizQuestion()
                }

                override fun onUploadError() {
                    Toast.makeText(context, "Upload Failed !", Toast.LENGTH_SHORT).show()
                    requireView().findViewById<Button>(R.id.buttonSubmit).isEnabled =
                        true
                }

                override fun onUploadCancelled() {
                    Toast.makeText(context, "Upload Failed", Toast.LENGTH_SHORT).show()
                    requireView().findViewById<Button>(R.id.buttonSubmit).isEnabled =
                        true
                }
            })
            // The name is "QUIZ_" + user id + "_" + current millis + "." + extension. For user 42,
            // millis 123456 and a jpg this gives QUIZ_42_123456.jpg, and upload_path makes it <school
            // id>/quiz/questions/QUIZ_42_123456.jpg.
            val file_name = "QUIZ_" + context?.let { SharedPrefManager.getInstance(it).user.id } +
                    "_" + System.currentTimeMillis() + "." + context?.let {
                SMSUtils.getExtensionFromUri(
                    it,
                    attachmentUri!!
                )
            }
            val upload_path = SMSUtils.getSchool_Id() + "/quiz/questions/" + file_name
            Log.d("file name", upload_path)
            // The upload dialog reads the local file from file_uri and the destination from
            // upload_path, then reports the result through the listener above.
            var bundle: Bundle = Bundle()
            bundle.putString("file_uri", attachmentUri.toString())
            bundle.putString("upload_path", upload_path)
            dialogFragment.arguments = bundle
            dialogFragment.show(childFragmentManager, "UploadtoS3")

        } else {
            addQuizQuestion()
        }
    }


    /**
     * Reads the fields again because it can run later, from the upload callback, after the teacher
     * may have edited them. The option and correct-option checks are repeated for the same reason.
     */
    private fun addQuizQuestion() {

        val question =
            requireView().findViewById<EditText>(R.id.editTextQuestion).text.toString().trim()
        val questionNo =
            requireView().findViewById<EditText>(R.id.editTextQuestionNumber).text.toString().trim()
        val correctOption =
            requireView().findViewById<EditText>(R.id.editTextQuCorrectOption).text.toString().trim()

        var retrofit: Retrofit? = null

        val options = optionsAdapter!!.options
        if (options.size == 0) {
            Toast.makeText(
                context,
                "Please Add Options For Objective Question !",
                Toast.LENGTH_SHORT
            )
                .show()
            requireView().findViewById<Button>(R.id.buttonSubmit).isEnabled = true
            return
        }
        if (correctOption.isEmpty()) {
            Toast.makeText(context, "Select Correct Option !", Toast.LENGTH_SHORT)
                .show()
            requireView().findViewById<Button>(R.id.buttonSubmit).isEnabled = true
            return
        }
        // The option list is serialized into a JSON array and sent as its string form in the
        // options field.
        val array = JSONArray(options)

        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // The button stays disabled and the progress bar stays visible until onResponse or
        // onFailure runs.
        requireView().findViewById<Button>(R.id.buttonSubmit).isEnabled = false
        context?.let {
            retrofit = APIClient.getInstance()!!.getClient(it)
        }
        val api = retrofit!!.create(APIInterface::class.java);
        // Sends the quiz id, the parsed number, the text, the correct option text, the options
        // JSON, the uploaded path (empty when there is no image) and has_next fixed at 0.
        api.addQuizQuestion(
            Id = mQuiz.id,
            no = questionNo.toInt(),
            question = question,
            correct_option = correctOption,
            options = array.toString(),
            attachments = uploaded_url,
            has_next = 0
        ).enqueue(object : Callback<AddQuizQuestion> {
            override fun onResponse(
                call: Call<AddQuizQuestion>,
                response: Response<AddQuizQuestion>
            ) {
                // view? is used because the fragment may have lost its view by the time the
                // callback arrives, and requireView would throw.
                view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                view?.findViewById<Button>(R.id.buttonSubmit)?.isEnabled = true
                if (response.isSuccessful) {

                    context?.let {
                        Toasty.success(it, "Created Successfully !", Toast.LENGTH_SHORT, true).show()
                    }
                    // The reload flag is set before popping back, so the quiz list refreshes when
                    // it is shown again. A user who has already left is not moved back again.
                    McqQuizTeacherFragment.setShouldReload(true)
                    if (isAdded) findNavController().popBackStack()
                } else {
                    // A 500 status shows the server-error message. Any other failed status, for
                    // example a 404, shows the longer "Failed to Create Quiz" toast. In both cases
                    // the form stays open for a retry.
                    if (response.code() == 500) {
                        context?.let {
                            Toasty.error(
                                it,
                                "Server Error! Please Try again Later",
                                Toast.LENGTH_SHORT,
                                true
                            ).show()
                        }
                    } else {
                        context?.let {
                            Toasty.error(
                                it,
                                "Failed to Create Quiz",
                                Toast.LENGTH_LONG,
                                true
                            ).show()
                        }
                    }
                }
            }

            // Runs when the request did not complete, for example when there is no network. It
            // shows the no-network message and restores the form so the teacher can submit again.
            override fun onFailure(call: Call<AddQuizQuestion>, t: Throwable) {
                context?.let {
                    Toasty.error(it, R.string.no_network_message, Toast.LENGTH_SHORT, true).show()
                }
                view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                view?.findViewById<Button>(R.id.buttonSubmit)?.isEnabled = true
            }

        })

    }
}
