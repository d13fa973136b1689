/*
 * Shows a camera preview and takes one front picture for each product that still has no image, one
 * after another, then moves on to expiration scanning or back to the product list. The
 * activity-scoped view models deliver the products and a password. The first products emission
 * builds the queue of products to photograph. Each tap saves a JPEG to the cache directory on a
 * single-thread executor. When the save finishes, the picture is either uploaded and the queue
 * advanced, or, for a product without barcode, stored and the screen closed. UI work from camera
 * callbacks is posted to the main thread and skipped once `_binding` is null.
 */
package io.ralbevex.foodless.fragments

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraXConfig
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.databinding.FragmentCameraBinding
import io.ralbevex.foodless.listeners.setOnSingleClickListener
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import io.ralbevex.foodless.retrofit.OpenFoodFactsService
import io.ralbevex.foodless.util.CameraUtil
import io.ralbevex.foodless.util.FirestoreUtil
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Named

@AndroidEntryPoint
class CameraFragment : Hilt_CameraFragment(), CameraXConfig.Provider {

    /**
     * Read only when the menu is created: any non-null value inflates the camera menu, so the
     * default "front" shows it.
     */
    var imageUploadType: String? = "front"
    private var _binding: FragmentCameraBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; camera-thread callbacks check `_binding`
     * instead, since this getter would throw after the view is gone.
     */
    val binding get() = _binding!!

    lateinit var products: ArrayList<Product>
    /**
     * Queue of products still needing a picture, indexed by progressIndex and built only once.
     */
    lateinit var productsThatNeedsPictureTaken : ArrayList<Product>
    var password: String = ""

    /**
     * Selects the save path after each capture: local store plus navigation back, or upload plus
     * queue advance.
     */
    private var productWithNoBarcode = false

    private lateinit var cameraController: LifecycleCameraController
    private var cameraExecutor: ExecutorService? = null
    /**
     * Holds a CameraSelector lens constant, loaded from settings in setupCamera and toggled by the
     * menu.
     */
    private var cameraLensFacing: Int = 0

    /**
     * Zero-based position in the queue; only uploadOFFImage advances it, and it stops at size - 1.
     */
    var progressIndex = 0

    val viewModel: OpenFoodFactsViewModel by activityViewModels()

    val groupViewModel: GroupViewModel by activityViewModels()

    @Inject
    @Named("settingsPrefs")
    lateinit var settingsPrefs: SharedPreferences

    @Inject
    lateinit var openFoodFactsService: OpenFoodFactsService

    @Inject
    @Named("groupID")
    lateinit var groupID: String

    /**
     * Precondition: the queue must be initialized and non-empty before any read, or this throws.
     */
    val product get() = productsThatNeedsPictureTaken[progressIndex]

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)
        _binding = FragmentCameraBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.textureInclude.topTransparentOverlay.visibility = View.GONE
        binding.textureInclude.bottomTransparentOverlay.visibility = View.GONE
        // Missing arguments count as a product with a barcode.
        productWithNoBarcode = arguments?.getBoolean("product_with_no_barcode", false) ?: false

        initViewModels()

        // Denial sets nothing up, so cameraController stays uninitialized and the capture button
        // gets no listener.
        CameraUtil.getPermission(requireContext(), 
            onGranted = {
                setupCamera()
                setupCameraCapture()
            }, onDenied = {

            })
    }

    private fun initViewModels(){
        // Resolved here, while attached: the capture callback uses it on the camera thread, maybe
        // after the screen was left.
        groupViewModel
        viewModel.offFirebaseData.observe(viewLifecycleOwner) { openFoodFacts ->
            if (openFoodFacts != null)
                password = openFoodFacts.password
        }
        viewModel.products.observe(viewLifecycleOwner){
            it?.let {
                products = it
                // Later emissions keep the existing queue, so its order and size do not change
                // under progressIndex.
                if (!::productsThatNeedsPictureTaken.isInitialized) {
                    // Keeps imageless products, one per barcode: two products with barcode A and
                    // one with B give the queue A, B, so only two pictures are taken.
                    productsThatNeedsPictureTaken = ArrayList(products.filter { p -> p.imageOff == null }.distinctBy { p -> p.barcode})
                }
                if (productWithNoBarcode) {
                    binding.cameraActionText.visibility = View.GONE
                } else {
                    // Label is one-based, so progressIndex 0 in a queue of 2 reads as picture 1 of
                    // 2.
                    binding.cameraActionText.text = getString(R.string.front_picture_info,
                        progressIndex + 1,
                        productsThatNeedsPictureTaken.size,
                        product.barcode ?: "")
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private fun setupCamera() {
        // With no saved choice the back lens is used.
        cameraLensFacing = settingsPrefs.getInt("camera_direction", CameraSelector.LENS_FACING_BACK)
        cameraController = LifecycleCameraController(requireContext())
        cameraController.imageCaptureMode = ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY
        cameraController.enabledUseCases = CameraController.IMAGE_CAPTURE
        CameraUtil.setLensFacing(cameraLensFacing, cameraController)
        // Bound to the view lifecycle, so the camera stops when the view is destroyed.
        cameraController.bindToLifecycle(viewLifecycleOwner)
        binding.textureInclude.previewView.controller = cameraController
    }

    private fun setupCameraCapture() {
        // Capture callbacks run on this thread, so each UI change they make goes through
        // runOnUiThread.
        cameraExecutor = Executors.newSingleThreadExecutor()
        binding.cameraButton.setOnSingleClickListener {
            // Create time stamped file in the cache directory
            val photoFile = File(
                requireActivity().cacheDir,
                "${System.currentTimeMillis()}_B${product.barcode}.jpg"
            )
            // Create output options object which contains file + metadata
            val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(ImageCapture.Metadata()).build()

            // Disabled until the capture is handled so a second tap cannot start another capture
            // for the same product; onError enables it again for a retry.
            binding.cameraButton.isEnabled = false
            // Writes the JPEG to photoFile, then calls exactly one of the callbacks on
            // cameraExecutor.
            cameraController.takePicture(outputOptions, cameraExecutor!!, object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    Log.e("debug", "Photo capture failed: ${exc.message}", exc)
                    activity?.runOnUiThread { _binding?.cameraButton?.isEnabled = true }
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    Log.d("debug", "img saved ${photoFile.absolutePath}")
                    if (!productWithNoBarcode) {
                        uploadOFFImage(photoFile)
                    } else {
                        uploadImageNoBarcode(photoFile)
                    }
                }
            })
        }
    }

    private fun uploadImageNoBarcode(photoFile: File) {
        // Stores the path on the current product only, since this mode does not step through the
        // queue.
        product.localImageFileUri = Uri.fromFile(photoFile).path
        FirestoreUtil.updateProduct(groupID, product)
        groupViewModel.addProduct(groupID, product)
        activity?.runOnUiThread {
            // Nothing to show once the screen was left while the picture was saving.
            _binding ?: return@runOnUiThread
            // Popping up to and including productsFragment before opening a new one keeps this
            // screen off the back stack.
            val options = NavOptions.Builder()
                .setEnterAnim(R.anim.slide_in_right).setPopUpTo(R.id.productsFragment, true)
                .build()

            findNavController().navigate(
                R.id.productsFragment,
                null,
                options
            )
        }
    }

    private fun uploadOFFImage(photoFile: File) {
        // Every product sharing the barcode gets the path, since the queue holds one entry per
        // barcode. This runs on the camera thread before the index is raised on the UI thread, so
        // both steps refer to the same product.
        products.filter { p -> p.barcode == product.barcode }.forEach { p -> p.localImageFileUri = Uri.fromFile(photoFile).path}

        // The current product must have a barcodeObject, or this throws on the camera thread.
        viewModel.saveImage(photoFile, product.barcodeObject!!, groupID, groupViewModel)

        activity?.runOnUiThread {
            // Nothing to show once the screen was left while the picture was saving.
            _binding ?: return@runOnUiThread
            // With three queued products, pictures at indices 0 and 1 advance to 1 and 2; the
            // picture at index 2 leads to expiration scanning.
            if (progressIndex < productsThatNeedsPictureTaken.size -1) {
                progressIndex++
                binding.cameraActionText.text = getString(
                    R.string.front_picture_info,
                    progressIndex + 1,
                    productsThatNeedsPictureTaken.size,
                    product.barcode ?: ""
                )
            } else {
                // Passes this screen's arguments on unchanged.
                val args = Bundle()
                arguments?.let { args.putAll(it) }
                findNavController().navigate(
                    R.id.action_cameraFragment_to_expirationScanFragment,
                    args
                )
            }
            // Re-enabled after the index moves, so the next tap photographs the next product.
            binding.cameraButton.isEnabled = true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (imageUploadType != null) {
            inflater.inflate(R.menu.menu_camera, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Leaves without taking the remaining pictures, with the same arguments as after the
            // last picture.
            R.id.action_skip -> {
                val args = Bundle()
                arguments?.let { args.putAll(it) }
                findNavController().navigate(
                    R.id.action_cameraFragment_to_expirationScanFragment,
                    args
                )
            }
            // Without the camera permission no camera was set up, so there is nothing to switch.
            R.id.action_switch_camera -> if (::cameraController.isInitialized) {
                // Back switches to front only when a front camera is present; otherwise, and from
                // front, the result is back.
                cameraLensFacing = if (cameraLensFacing == CameraSelector.LENS_FACING_BACK && CameraUtil.hasFrontCamera(cameraController)) CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK
                // Saved so the next setupCamera opens with this lens.
                settingsPrefs.edit().putInt("camera_direction", cameraLensFacing).apply()
                CameraUtil.setLensFacing(cameraLensFacing, cameraController)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the executor from accepting new tasks; a capture already running can still call
        // back, which is why its callbacks check `_binding`.
        cameraExecutor?.shutdown()
        _binding = null
    }

    /**
     * Supplies the Camera2 backend as this provider's CameraX configuration.
     */
    override fun getCameraXConfig(): CameraXConfig {
        return Camera2Config.defaultConfig()
    }
}
