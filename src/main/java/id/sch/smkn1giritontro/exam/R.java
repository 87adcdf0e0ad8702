package id.sch.smkn1giritontro.exam;

public final class R {

  private R() {}

  public static final class color {

    private color() {}

    public static int accent_amber = 0x7f050019;

    public static int accent_amber_light = 0x7f05001a;

    public static int bg_light = 0x7f050023;

    public static int border_color = 0x7f050024;

    public static int card_bg = 0x7f05002f;

    public static int danger_red = 0x7f050034;

    public static int primary_navy = 0x7f0502f9;

    public static int primary_navy_dark = 0x7f0502fa;

    public static int success_green = 0x7f050305;

    public static int success_green_light = 0x7f050306;

    public static int surface_white = 0x7f050307;

    public static int text_primary = 0x7f05030e;

    public static int text_secondary = 0x7f05030f;
  }

  public static final class drawable {

    private drawable() {}

    public static int bg_circle_bug_report = 0x7f070079;

    public static int bg_circle_dot = 0x7f07007a;

    public static int bg_circle_update = 0x7f07007b;

    public static int bg_dialog_exit_card = 0x7f07007c;

    public static int bg_dialog_rounded = 0x7f07007d;

    public static int bg_icon_amber_badge = 0x7f07007e;

    public static int bg_icon_blue_badge = 0x7f07007f;

    public static int bg_icon_exit_badge = 0x7f070080;

    public static int bg_pill_success = 0x7f070081;

    public static int bg_pill_topbar = 0x7f070082;

    public static int bg_pill_warning = 0x7f070083;

    public static int book = 0x7f070084;

    public static int ic_access_time = 0x7f070092;

    public static int ic_arrow_back = 0x7f070093;

    public static int ic_battery_charging = 0x7f070095;

    public static int ic_battery_std = 0x7f070096;

    public static int ic_bluetooth = 0x7f070097;

    public static int ic_bug_report = 0x7f070098;

    public static int ic_camera = 0x7f07009f;

    public static int ic_dnd = 0x7f0700a2;

    public static int ic_link = 0x7f0700a4;

    public static int ic_overlay = 0x7f0700ac;

    public static int ic_pinning = 0x7f0700ad;

    public static int ic_power_exit = 0x7f0700ae;

    public static int ic_qr_code = 0x7f0700af;

    public static int ic_refresh = 0x7f0700b0;

    public static int ic_reset_exam = 0x7f0700b1;

    public static int ic_system_update = 0x7f0700b3;

    public static int ic_text_format = 0x7f0700b4;

    public static int ic_vpn_key = 0x7f0700b5;

    public static int kenshiro_logo = 0x7f0700b7;

    public static int masuk = 0x7f0700c3;

    public static int qr_code = 0x7f070101;

    public static int school = 0x7f070102;
  }

  public static final class id {

    private id() {}

    public static int badgeStatusBt = 0x7f080051;

    public static int badgeStatusCam = 0x7f080052;

    public static int badgeStatusDnd = 0x7f080053;

    public static int badgeStatusOverlay = 0x7f080054;

    public static int badgeStatusPinning = 0x7f080055;

    public static int bannerGoogleStatus = 0x7f080056;

    public static int bgBadgeBt = 0x7f08005b;

    public static int btnCancelExit = 0x7f08005f;

    public static int btnCancelExitApp = 0x7f080060;

    public static int btnCancelToken = 0x7f080061;

    public static int btnCancelUrl = 0x7f080062;

    public static int btnCheckUpdate = 0x7f080063;

    public static int btnCloseDialog = 0x7f080064;

    public static int btnClosePinningDialog = 0x7f080065;

    public static int btnConfirmExit = 0x7f080066;

    public static int btnConfirmExitApp = 0x7f080067;

    public static int btnDebugCancel = 0x7f080068;

    public static int btnDebugCopy = 0x7f080069;

    public static int btnDebugSend = 0x7f08006a;

    public static int btnEnterToken = 0x7f08006b;

    public static int btnEnterUrl = 0x7f08006c;

    public static int btnExitApp = 0x7f08006d;

    public static int btnExitExam = 0x7f08006e;

    public static int btnGoogleAccountMenu = 0x7f08006f;

    public static int btnGoogleLoginClose = 0x7f080070;

    public static int btnGoogleLoginDone = 0x7f080071;

    public static int btnGoogleLoginRefresh = 0x7f080072;

    public static int btnGoogleSwitchAccount = 0x7f080073;

    public static int btnMainReportBug = 0x7f080074;

    public static int btnOpenPinningSettings = 0x7f080075;

    public static int btnPrereqDismiss = 0x7f080076;

    public static int btnPrereqOpenSettings = 0x7f080077;

    public static int btnRemindLater = 0x7f080078;

    public static int btnScanQr = 0x7f080079;

    public static int btnStartUpdateNow = 0x7f08007a;

    public static int btnSubmitToken = 0x7f08007b;

    public static int btnSubmitUrl = 0x7f08007c;

    public static int btnTextZoomMenu = 0x7f08007d;

    public static int btnTriggerAppDetails = 0x7f08007e;

    public static int btnTriggerBluetooth = 0x7f08007f;

    public static int btnTriggerCamera = 0x7f080080;

    public static int btnTriggerDnd = 0x7f080081;

    public static int btnTriggerOverlay = 0x7f080082;

    public static int btnTriggerPinning = 0x7f080083;

    public static int btnTriggerTrialPinning = 0x7f080084;

    public static int btnWebBack = 0x7f080085;

    public static int btnWebReset = 0x7f080086;

    public static int cardActionBox = 0x7f080089;

    public static int cardPinningStatus = 0x7f08008a;

    public static int cardPrerequisites = 0x7f08008b;

    public static int chipBt = 0x7f080095;

    public static int chipCam = 0x7f080096;

    public static int chipDnd = 0x7f080097;

    public static int chipOverlay = 0x7f080098;

    public static int chipPinning = 0x7f080099;

    public static int etDebugUserNote = 0x7f0800d4;

    public static int etExitCode = 0x7f0800d5;

    public static int etInputToken = 0x7f0800d6;

    public static int etInputUrl = 0x7f0800d7;

    public static int examTopBar = 0x7f0800d8;

    public static int headerActionsContainer = 0x7f0800f3;

    public static int ivBatteryIcon = 0x7f080106;

    public static int ivClockIcon = 0x7f080107;

    public static int ivHeaderLogo = 0x7f080108;

    public static int ivIconBt = 0x7f080109;

    public static int ivIconCam = 0x7f08010a;

    public static int ivIconDnd = 0x7f08010b;

    public static int ivIconOverlay = 0x7f08010c;

    public static int ivIconPinning = 0x7f08010d;

    public static int layoutGoogleAccountActions = 0x7f080112;

    public static int pbDownloadUpdate = 0x7f08017f;

    public static int pbGoogleLogin = 0x7f080180;

    public static int swipeRefresh = 0x7f0801cb;

    public static int tilExitCode = 0x7f0801ea;

    public static int tilInputToken = 0x7f0801eb;

    public static int tilInputUrl = 0x7f0801ec;

    public static int tvBatteryPercent = 0x7f080200;

    public static int tvDebugActivityLogs = 0x7f080201;

    public static int tvDebugAutofillInfo = 0x7f080202;

    public static int tvDebugAutofillTitle = 0x7f080203;

    public static int tvDebugStatusMessage = 0x7f080204;

    public static int tvDebugSystemInfo = 0x7f080205;

    public static int tvDownloadBytes = 0x7f080206;

    public static int tvDownloadPercent = 0x7f080207;

    public static int tvExamClock = 0x7f080208;

    public static int tvExitError = 0x7f080209;

    public static int tvFooterVersion = 0x7f08020a;

    public static int tvGoogleHeaderSubtitle = 0x7f08020b;

    public static int tvGoogleLoginStatus = 0x7f08020c;

    public static int tvMissingItems = 0x7f08020d;

    public static int tvNewVersionTag = 0x7f08020e;

    public static int tvPinningStatusText = 0x7f08020f;

    public static int tvPrerequisiteWarning = 0x7f080210;

    public static int tvReleaseNotes = 0x7f080211;

    public static int tvStatusBluetooth = 0x7f080212;

    public static int tvStatusCamera = 0x7f080213;

    public static int tvStatusDnd = 0x7f080214;

    public static int tvStatusOverlay = 0x7f080215;

    public static int tvTokenError = 0x7f080216;

    public static int tvUpdateDialogSubtitle = 0x7f080217;

    public static int tvUpdateDialogTitle = 0x7f080218;

    public static int tvUpdateFileSize = 0x7f080219;

    public static int tvUpdateReleaseDate = 0x7f08021a;

    public static int tvUrlError = 0x7f08021b;

    public static int webProgressBar = 0x7f080228;

    public static int webView = 0x7f080229;

    public static int wvGoogleLogin = 0x7f08022f;
  }

  public static final class layout {

    private layout() {}

    public static int activity_exam = 0x7f0b001c;

    public static int activity_google_login = 0x7f0b001d;

    public static int activity_main = 0x7f0b001e;

    public static int dialog_confirm_exit_app = 0x7f0b002f;

    public static int dialog_debug_report = 0x7f0b0030;

    public static int dialog_download_update = 0x7f0b0031;

    public static int dialog_exit_exam = 0x7f0b0032;

    public static int dialog_incomplete_prereq = 0x7f0b0033;

    public static int dialog_input_token = 0x7f0b0034;

    public static int dialog_input_url = 0x7f0b0035;

    public static int dialog_loading_session = 0x7f0b0036;

    public static int dialog_permissions = 0x7f0b0037;

    public static int dialog_screen_pinning = 0x7f0b0038;

    public static int dialog_update_available = 0x7f0b0039;
  }

  public static final class mipmap {

    private mipmap() {}

    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_round = 0x7f0d0001;
  }

  public static final class raw {

    private raw() {}

    public static int alert = 0x7f0f0000;

    public static int beep_double = 0x7f0f0001;

    public static int beep_single = 0x7f0f0002;

    public static int pleasant_entry = 0x7f0f0003;

    public static int pleasant_exit = 0x7f0f0004;

    public static int siren_alarm = 0x7f0f0005;
  }

  public static final class string {

    private string() {}

    public static int app_name = 0x7f10001c;
  }

  public static final class style {

    private style() {}

    public static int Theme_KenshiroExam = 0x7f110227;
  }

  public static final class xml {

    private xml() {}

    public static int file_paths = 0x7f130000;
  }
}
