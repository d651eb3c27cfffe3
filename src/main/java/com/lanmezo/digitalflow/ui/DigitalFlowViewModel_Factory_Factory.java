/*
 * Builds DigitalFlowViewModel.Factory for Dagger by gathering sixteen use cases, one per local
 * action the flow can trigger: system info, media capture request and response, GPS location, file
 * upload, the four device storage operations, get media, code scanning, opening a URL in a browser
 * or web view, OCR capture, push notifications and starting a call. Each dependency arrives as a
 * Provider stored in a final field; get() resolves all of them and passes the results through
 * newInstance into the Factory constructor. Constructor, create, get and newInstance all list the
 * dependencies in one fixed order that must stay aligned.
 */
package com.lanmezo.digitalflow.ui;

import com.lanmezo.digitalflow.repository.localactions.codesanner.CodeScannerRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageGetUseCase;
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageHasUseCase;
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageRemoveUseCase;
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageSetUseCase;
import com.lanmezo.digitalflow.repository.localactions.fileupload.FileUploadRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.getmedia.GetMediaRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.gpslocation.GpsLocationRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.mediacapture.MediaCaptureRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.mediacapture.MediaCaptureResponseUseCase;
import com.lanmezo.digitalflow.repository.localactions.ocrcapture.OcrCaptureRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.openurl.OpenUrlInBrowserRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.openurl.OpenUrlInWebViewRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.pushnotification.PushNotificationUseCase;
import com.lanmezo.digitalflow.repository.localactions.startcall.StartCallRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.systeminfo.SystemInfoUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class DigitalFlowViewModel_Factory_Factory implements Factory<DigitalFlowViewModel.Factory> {
  /**
   * Source of the SystemInfoUseCase, which itself is built from a system info repository and a
   * push notification use case.
   */
  private final Provider<SystemInfoUseCase> systemInfoUseCaseProvider;

  /**
   * Request and response halves of media capture are provided separately, so each arrives as its
   * own object in the Factory.
   */
  private final Provider<MediaCaptureRequestUseCase> mediaCaptureRequestUseCaseProvider;

  private final Provider<MediaCaptureResponseUseCase> mediaCaptureResponseUseCaseProvider;

  /**
   * Provider for the GPS location request use case, resolved on each get().
   */
  private final Provider<GpsLocationRequestUseCase> gpsLocationRequestUseCaseProvider;

  /**
   * Provider for the file upload request use case.
   */
  private final Provider<FileUploadRequestUseCase> fileUploadRequestUseCaseProvider;

  /**
   * The four device storage providers below (set, has, get, remove) are separate bindings, each
   * resolved independently.
   */
  private final Provider<DeviceStorageSetUseCase> deviceStorageSetUseCaseProvider;

  private final Provider<DeviceStorageHasUseCase> deviceStorageHasUseCaseProvider;

  private final Provider<DeviceStorageGetUseCase> deviceStorageGetUseCaseProvider;

  private final Provider<DeviceStorageRemoveUseCase> deviceStorageRemoveUseCaseProvider;

  /**
   * Provider for the get media request use case.
   */
  private final Provider<GetMediaRequestUseCase> getMediaRequestUseCaseProvider;

  /**
   * Provider for the code scanner request use case.
   */
  private final Provider<CodeScannerRequestUseCase> codeScannerRequestUseCaseProvider;

  /**
   * Browser and web view URL openers are distinct types, each with its own provider.
   */
  private final Provider<OpenUrlInBrowserRequestUseCase> openUrlInBrowserRequestUseCaseProvider;

  private final Provider<OpenUrlInWebViewRequestUseCase> openUrlInWebViewRequestUseCaseProvider;

  /**
   * Provider for the OCR capture request use case.
   */
  private final Provider<OcrCaptureRequestUseCase> ocrCaptureRequestUseCaseProvider;

  /**
   * PushNotificationUseCase is also a dependency of SystemInfoUseCase, so one get() here asks its
   * binding for a value once directly and possibly again while building the system info use case.
   */
  private final Provider<PushNotificationUseCase> pushNotificationUseCaseProvider;

  /**
   * Provider for the start call request use case, last in every parameter list.
   */
  private final Provider<StartCallRequestUseCase> startCallRequestUseCaseProvider;

  /**
   * Only stores the providers; no use case is built until get() is called, so construction costs
   * nothing beyond the sixteen assignments.
   */
  public DigitalFlowViewModel_Factory_Factory(
      Provider<SystemInfoUseCase> systemInfoUseCaseProvider,
      Provider<MediaCaptureRequestUseCase> mediaCaptureRequestUseCaseProvider,
      Provider<MediaCaptureResponseUseCase> mediaCaptureResponseUseCaseProvider,
      Provider<GpsLocationRequestUseCase> gpsLocationRequestUseCaseProvider,
      Provider<FileUploadRequestUseCase> fileUploadRequestUseCaseProvider,
      Provider<DeviceStorageSetUseCase> deviceStorageSetUseCaseProvider,
      Provider<DeviceStorageHasUseCase> deviceStorageHasUseCaseProvider,
      Provider<DeviceStorageGetUseCase> deviceStorageGetUseCaseProvider,
      Provider<DeviceStorageRemoveUseCase> deviceStorageRemoveUseCaseProvider,
      Provider<GetMediaRequestUseCase> getMediaRequestUseCaseProvider,
      Provider<CodeScannerRequestUseCase> codeScannerRequestUseCaseProvider,
      Provider<OpenUrlInBrowserRequestUseCase> openUrlInBrowserRequestUseCaseProvider,
      Provider<OpenUrlInWebViewRequestUseCase> openUrlInWebViewRequestUseCaseProvider,
      Provider<OcrCaptureRequestUseCase> ocrCaptureRequestUseCaseProvider,
      Provider<PushNotificationUseCase> pushNotificationUseCaseProvider,
      Provider<StartCallRequestUseCase> startCallRequestUseCaseProvider) {
    // Assignments follow parameter order; a field left unassigned would stay null and make get()
    // throw NullPointerException.
    this.systemInfoUseCaseProvider = systemInfoUseCaseProvider;
    this.mediaCaptureRequestUseCaseProvider = mediaCaptureRequestUseCaseProvider;
    this.mediaCaptureResponseUseCaseProvider = mediaCaptureResponseUseCaseProvider;
    this.gpsLocationRequestUseCaseProvider = gpsLocationRequestUseCaseProvider;
    this.fileUploadRequestUseCaseProvider = fileUploadRequestUseCaseProvider;
    this.deviceStorageSetUseCaseProvider = deviceStorageSetUseCaseProvider;
    this.deviceStorageHasUseCaseProvider = deviceStorageHasUseCaseProvider;
    this.deviceStorageGetUseCaseProvider = deviceStorageGetUseCaseProvider;
    this.deviceStorageRemoveUseCaseProvider = deviceStorageRemoveUseCaseProvider;
    this.getMediaRequestUseCaseProvider = getMediaRequestUseCaseProvider;
    this.codeScannerRequestUseCaseProvider = codeScannerRequestUseCaseProvider;
    this.openUrlInBrowserRequestUseCaseProvider = openUrlInBrowserRequestUseCaseProvider;
    this.openUrlInWebViewRequestUseCaseProvider = openUrlInWebViewRequestUseCaseProvider;
    this.ocrCaptureRequestUseCaseProvider = ocrCaptureRequestUseCaseProvider;
    this.pushNotificationUseCaseProvider = pushNotificationUseCaseProvider;
    this.startCallRequestUseCaseProvider = startCallRequestUseCaseProvider;
  }

  @Override
  public DigitalFlowViewModel.Factory get() {
    // Resolves the providers left to right in declaration order, one get() each, so any side
    // effects of building a use case happen in that order; every call yields a new
    // DigitalFlowViewModel.Factory holding whatever instances the providers return at that time.
    return newInstance(systemInfoUseCaseProvider.get(), mediaCaptureRequestUseCaseProvider.get(), mediaCaptureResponseUseCaseProvider.get(), gpsLocationRequestUseCaseProvider.get(), fileUploadRequestUseCaseProvider.get(), deviceStorageSetUseCaseProvider.get(), deviceStorageHasUseCaseProvider.get(), deviceStorageGetUseCaseProvider.get(), deviceStorageRemoveUseCaseProvider.get(), getMediaRequestUseCaseProvider.get(), codeScannerRequestUseCaseProvider.get(), openUrlInBrowserRequestUseCaseProvider.get(), openUrlInWebViewRequestUseCaseProvider.get(), ocrCaptureRequestUseCaseProvider.get(), pushNotificationUseCaseProvider.get(), startCallRequestUseCaseProvider.get());
  }

  /**
   * Static entry point used when wiring the graph; it only forwards to the constructor, so each
   * call produces a distinct factory rather than a shared one.
   */
  public static DigitalFlowViewModel_Factory_Factory create(
      Provider<SystemInfoUseCase> systemInfoUseCaseProvider,
      Provider<MediaCaptureRequestUseCase> mediaCaptureRequestUseCaseProvider,
      Provider<MediaCaptureResponseUseCase> mediaCaptureResponseUseCaseProvider,
      Provider<GpsLocationRequestUseCase> gpsLocationRequestUseCaseProvider,
      Provider<FileUploadRequestUseCase> fileUploadRequestUseCaseProvider,
      Provider<DeviceStorageSetUseCase> deviceStorageSetUseCaseProvider,
      Provider<DeviceStorageHasUseCase> deviceStorageHasUseCaseProvider,
      Provider<DeviceStorageGetUseCase> deviceStorageGetUseCaseProvider,
      Provider<DeviceStorageRemoveUseCase> deviceStorageRemoveUseCaseProvider,
      Provider<GetMediaRequestUseCase> getMediaRequestUseCaseProvider,
      Provider<CodeScannerRequestUseCase> codeScannerRequestUseCaseProvider,
      Provider<OpenUrlInBrowserRequestUseCase> openUrlInBrowserRequestUseCaseProvider,
      Provider<OpenUrlInWebViewRequestUseCase> openUrlInWebViewRequestUseCaseProvider,
      Provider<OcrCaptureRequestUseCase> ocrCaptureRequestUseCaseProvider,
      Provider<PushNotificationUseCase> pushNotificationUseCaseProvider,
      Provider<StartCallRequestUseCase> startCallRequestUseCaseProvider) {
    // Arguments pass through unchanged and in the same order as the constructor's parameters.
    return new DigitalFlowViewModel_Factory_Factory(systemInfoUseCaseProvider, mediaCaptureRequestUseCaseProvider, mediaCaptureResponseUseCaseProvider, gpsLocationRequestUseCaseProvider, fileUploadRequestUseCaseProvider, deviceStorageSetUseCaseProvider, deviceStorageHasUseCaseProvider, deviceStorageGetUseCaseProvider, deviceStorageRemoveUseCaseProvider, getMediaRequestUseCaseProvider, codeScannerRequestUseCaseProvider, openUrlInBrowserRequestUseCaseProvider, openUrlInWebViewRequestUseCaseProvider, ocrCaptureRequestUseCaseProvider, pushNotificationUseCaseProvider, startCallRequestUseCaseProvider);
  }

  /**
   * Lets callers that already hold the sixteen use cases build a DigitalFlowViewModel.Factory
   * directly, bypassing the providers.
   */
  public static DigitalFlowViewModel.Factory newInstance(SystemInfoUseCase systemInfoUseCase,
      MediaCaptureRequestUseCase mediaCaptureRequestUseCase,
      MediaCaptureResponseUseCase mediaCaptureResponseUseCase,
      GpsLocationRequestUseCase gpsLocationRequestUseCase,
      FileUploadRequestUseCase fileUploadRequestUseCase,
      DeviceStorageSetUseCase deviceStorageSetUseCase,
      DeviceStorageHasUseCase deviceStorageHasUseCase,
      DeviceStorageGetUseCase deviceStorageGetUseCase,
      DeviceStorageRemoveUseCase deviceStorageRemoveUseCase,
      GetMediaRequestUseCase getMediaRequestUseCase,
      CodeScannerRequestUseCase codeScannerRequestUseCase,
      OpenUrlInBrowserRequestUseCase openUrlInBrowserRequestUseCase,
      OpenUrlInWebViewRequestUseCase openUrlInWebViewRequestUseCase,
      OcrCaptureRequestUseCase ocrCaptureRequestUseCase,
      PushNotificationUseCase pushNotificationUseCase, StartCallRequestUseCase startCallRequestUseCase) {
    // Several parameters share a type family but no two share an exact type, so a reordering
    // mistake against the Factory constructor is caught at compile time rather than at runtime.
    return new DigitalFlowViewModel.Factory(systemInfoUseCase, mediaCaptureRequestUseCase, mediaCaptureResponseUseCase, gpsLocationRequestUseCase, fileUploadRequestUseCase, deviceStorageSetUseCase, deviceStorageHasUseCase, deviceStorageGetUseCase, deviceStorageRemoveUseCase, getMediaRequestUseCase, codeScannerRequestUseCase, openUrlInBrowserRequestUseCase, openUrlInWebViewRequestUseCase, ocrCaptureRequestUseCase, pushNotificationUseCase, startCallRequestUseCase);
  }
}
