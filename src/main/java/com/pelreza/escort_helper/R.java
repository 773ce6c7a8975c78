package com.pelreza.escort_helper;

public final class R {
  private R() {}

  /**
   * Animation IDs run consecutively, from 2130772016 to 2130772019.
   */
  public static final class anim {
    public static int slide_in_left = 2130772016;

    public static int slide_in_right = 2130772017;

    public static int slide_out_left = 2130772018;

    public static int slide_out_right = 2130772019;

    private anim() {}
  }

  /**
   * Attribute IDs. R$styleable.vericationCodeView lists these nine values in this same order.
   */
  public static final class attr {
    public static int vcv_et_bg = 2130970038;

    public static int vcv_et_cursor = 2130970039;

    public static int vcv_et_cursor_visible = 2130970040;

    public static int vcv_et_inputType = 2130970041;

    public static int vcv_et_number = 2130970042;

    public static int vcv_et_spacing = 2130970043;

    public static int vcv_et_text_color = 2130970044;

    public static int vcv_et_text_size = 2130970045;

    public static int vcv_et_width = 2130970046;

    private attr() {}
  }

  /**
   * Color resource IDs, not ARGB values. Resolve them through ContextCompat.getColor or Resources
   * before drawing. The fields are not final, so they are not compile-time constants and cannot be
   * used as switch case labels.
   */
  public static final class color {
    public static int black = 2131099681;

    public static int colorAccent = 2131099718;

    public static int colorPrimary = 2131099719;

    public static int colorPrimaryDark = 2131099720;

    public static int color_033bb08 = 2131099721;

    public static int color_121235 = 2131099722;

    public static int color_196964ff = 2131099723;

    public static int color_212121 = 2131099724;

    public static int color_26707070 = 2131099725;

    public static int color_26bfbfcb = 2131099726;

    public static int color_2b2b35 = 2131099727;

    public static int color_333333 = 2131099728;

    public static int color_4ad99d = 2131099729;

    public static int color_4d000000 = 2131099730;

    public static int color_5650ff = 2131099731;

    public static int color_5d5aff = 2131099732;

    public static int color_666666 = 2131099733;

    public static int color_707070 = 2131099734;

    public static int color_736eff = 2131099735;

    public static int color_80000000 = 2131099736;

    public static int color_805650ff = 2131099737;

    public static int color_806964ff = 2131099738;

    public static int color_8885f3 = 2131099739;

    public static int color_999999 = 2131099740;

    public static int color_adadad = 2131099741;

    public static int color_bfbfcb = 2131099742;

    public static int color_c4c4c34 = 2131099743;

    public static int color_d0d0e2 = 2131099744;

    public static int color_d5d5d5 = 2131099745;

    public static int color_dbe2e6 = 2131099746;

    public static int color_e2e2e2 = 2131099747;

    public static int color_ebebeb = 2131099748;

    public static int color_efefef = 2131099749;

    public static int color_f1f1f1 = 2131099750;

    public static int color_f2f2f2 = 2131099751;

    public static int color_f2f4f4 = 2131099752;

    public static int color_f46049 = 2131099753;

    public static int color_f4f4ff = 2131099754;

    public static int color_f6f6f7 = 2131099755;

    public static int color_f74c4c = 2131099756;

    public static int color_ff6964ff = 2131099757;

    public static int color_login_deactivated_color = 2131099758;

    /**
     * Numbering jumps here from 2131099758 to 2131100487. Never derive one color ID from another by
     * adding an offset.
     */
    public static int purple_200 = 2131100487;

    public static int purple_500 = 2131100488;

    public static int purple_700 = 2131100489;

    public static int selector_text_color_album_tab = 2131100496;

    public static int teal_200 = 2131100504;

    public static int teal_700 = 2131100505;

    public static int transparent = 2131100508;

    public static int white = 2131100509;

    public static int white_transparent = 2131100510;

    private color() {}
  }

  /**
   * Dimension resource IDs, not sizes. Read the size with Resources.getDimension or
   * getDimensionPixelSize. Names sort as text, not as numbers, and IDs rise in that order: dp_1 is
   * 2131165370, dp_10 is 2131165371 and dp_100 is 2131165372. So neighbouring IDs are not
   * neighbouring sizes, and no size can be computed from an ID. The dp block runs without gaps from
   * 2131165365 to 2131165747, which is 383 IDs.
   */
  public static final class dimen {
    public static int dp_0 = 2131165365;

    public static int dp_0_1 = 2131165366;

    public static int dp_0_2 = 2131165367;

    public static int dp_0_3 = 2131165368;

    public static int dp_0_5 = 2131165369;

    public static int dp_1 = 2131165370;

    public static int dp_10 = 2131165371;

    public static int dp_100 = 2131165372;

    public static int dp_101 = 2131165373;

    public static int dp_102 = 2131165374;

    public static int dp_103 = 2131165375;

    public static int dp_104 = 2131165376;

    public static int dp_104_5 = 2131165377;

    public static int dp_105 = 2131165378;

    public static int dp_106 = 2131165379;

    public static int dp_107 = 2131165380;

    public static int dp_108 = 2131165381;

    public static int dp_109 = 2131165382;

    public static int dp_11 = 2131165383;

    public static int dp_110 = 2131165384;

    public static int dp_111 = 2131165385;

    public static int dp_112 = 2131165386;

    public static int dp_113 = 2131165387;

    public static int dp_114 = 2131165388;

    public static int dp_115 = 2131165389;

    public static int dp_116 = 2131165390;

    public static int dp_117 = 2131165391;

    public static int dp_118 = 2131165392;

    public static int dp_119 = 2131165393;

    public static int dp_12 = 2131165394;

    public static int dp_120 = 2131165395;

    public static int dp_121 = 2131165396;

    public static int dp_122 = 2131165397;

    public static int dp_123 = 2131165398;

    public static int dp_124 = 2131165399;

    public static int dp_125 = 2131165400;

    public static int dp_126 = 2131165401;

    public static int dp_127 = 2131165402;

    public static int dp_128 = 2131165403;

    public static int dp_129 = 2131165404;

    public static int dp_13 = 2131165405;

    public static int dp_130 = 2131165406;

    public static int dp_131 = 2131165407;

    public static int dp_132 = 2131165408;

    public static int dp_133 = 2131165409;

    public static int dp_134 = 2131165410;

    public static int dp_134_5 = 2131165411;

    public static int dp_135 = 2131165412;

    public static int dp_136 = 2131165413;

    public static int dp_137 = 2131165414;

    public static int dp_138 = 2131165415;

    public static int dp_139 = 2131165416;

    public static int dp_14 = 2131165417;

    public static int dp_140 = 2131165418;

    public static int dp_141 = 2131165419;

    public static int dp_142 = 2131165420;

    public static int dp_143 = 2131165421;

    public static int dp_144 = 2131165422;

    public static int dp_145 = 2131165423;

    public static int dp_146 = 2131165424;

    public static int dp_147 = 2131165425;

    public static int dp_148 = 2131165426;

    public static int dp_149 = 2131165427;

    public static int dp_15 = 2131165428;

    public static int dp_150 = 2131165429;

    public static int dp_151 = 2131165430;

    public static int dp_152 = 2131165431;

    public static int dp_153 = 2131165432;

    public static int dp_154 = 2131165433;

    public static int dp_155 = 2131165434;

    public static int dp_156 = 2131165435;

    public static int dp_157 = 2131165436;

    public static int dp_158 = 2131165437;

    public static int dp_159 = 2131165438;

    public static int dp_16 = 2131165439;

    public static int dp_160 = 2131165440;

    public static int dp_161 = 2131165441;

    public static int dp_162 = 2131165442;

    public static int dp_163 = 2131165443;

    public static int dp_164 = 2131165444;

    public static int dp_165 = 2131165445;

    public static int dp_166 = 2131165446;

    public static int dp_167 = 2131165447;

    public static int dp_168 = 2131165448;

    public static int dp_169 = 2131165449;

    public static int dp_17 = 2131165450;

    public static int dp_170 = 2131165451;

    public static int dp_171 = 2131165452;

    public static int dp_172 = 2131165453;

    public static int dp_173 = 2131165454;

    public static int dp_174 = 2131165455;

    public static int dp_175 = 2131165456;

    public static int dp_176 = 2131165457;

    public static int dp_177 = 2131165458;

    public static int dp_178 = 2131165459;

    public static int dp_179 = 2131165460;

    public static int dp_18 = 2131165461;

    public static int dp_180 = 2131165462;

    public static int dp_181 = 2131165463;

    public static int dp_182 = 2131165464;

    public static int dp_183 = 2131165465;

    public static int dp_184 = 2131165466;

    public static int dp_185 = 2131165467;

    public static int dp_186 = 2131165468;

    public static int dp_187 = 2131165469;

    public static int dp_188 = 2131165470;

    public static int dp_189 = 2131165471;

    public static int dp_19 = 2131165472;

    public static int dp_190 = 2131165473;

    public static int dp_191 = 2131165474;

    public static int dp_191_25 = 2131165475;

    public static int dp_192 = 2131165476;

    public static int dp_193 = 2131165477;

    public static int dp_194 = 2131165478;

    public static int dp_195 = 2131165479;

    public static int dp_196 = 2131165480;

    public static int dp_197 = 2131165481;

    public static int dp_198 = 2131165482;

    public static int dp_199 = 2131165483;

    /**
     * This name sorts after dp_199 because '_' comes after the digits in text order. So it takes
     * 2131165484, not an ID near dp_1.
     */
    public static int dp_1_5 = 2131165484;

    public static int dp_2 = 2131165485;

    public static int dp_20 = 2131165486;

    public static int dp_200 = 2131165487;

    public static int dp_201 = 2131165488;

    public static int dp_202 = 2131165489;

    public static int dp_203 = 2131165490;

    public static int dp_204 = 2131165491;

    public static int dp_205 = 2131165492;

    public static int dp_206 = 2131165493;

    public static int dp_207 = 2131165494;

    public static int dp_208 = 2131165495;

    public static int dp_209 = 2131165496;

    public static int dp_21 = 2131165497;

    public static int dp_210 = 2131165498;

    public static int dp_211 = 2131165499;

    public static int dp_212 = 2131165500;

    public static int dp_213 = 2131165501;

    public static int dp_214 = 2131165502;

    public static int dp_215 = 2131165503;

    public static int dp_216 = 2131165504;

    public static int dp_217 = 2131165505;

    public static int dp_218 = 2131165506;

    public static int dp_219 = 2131165507;

    public static int dp_22 = 2131165508;

    public static int dp_220 = 2131165509;

    public static int dp_221 = 2131165510;

    public static int dp_222 = 2131165511;

    public static int dp_223 = 2131165512;

    public static int dp_224 = 2131165513;

    public static int dp_225 = 2131165514;

    public static int dp_226 = 2131165515;

    public static int dp_227 = 2131165516;

    public static int dp_228 = 2131165517;

    public static int dp_229 = 2131165518;

    public static int dp_23 = 2131165519;

    public static int dp_230 = 2131165520;

    public static int dp_231 = 2131165521;

    public static int dp_232 = 2131165522;

    public static int dp_233 = 2131165523;

    public static int dp_234 = 2131165524;

    public static int dp_235 = 2131165525;

    public static int dp_236 = 2131165526;

    public static int dp_237 = 2131165527;

    public static int dp_238 = 2131165528;

    public static int dp_239 = 2131165529;

    public static int dp_24 = 2131165530;

    public static int dp_240 = 2131165531;

    public static int dp_241 = 2131165532;

    public static int dp_242 = 2131165533;

    public static int dp_243 = 2131165534;

    public static int dp_244 = 2131165535;

    public static int dp_245 = 2131165536;

    public static int dp_246 = 2131165537;

    public static int dp_247 = 2131165538;

    public static int dp_248 = 2131165539;

    public static int dp_249 = 2131165540;

    public static int dp_25 = 2131165541;

    public static int dp_250 = 2131165542;

    public static int dp_251 = 2131165543;

    public static int dp_252 = 2131165544;

    public static int dp_253 = 2131165545;

    public static int dp_254 = 2131165546;

    public static int dp_255 = 2131165547;

    public static int dp_256 = 2131165548;

    public static int dp_257 = 2131165549;

    public static int dp_258 = 2131165550;

    public static int dp_259 = 2131165551;

    public static int dp_26 = 2131165552;

    public static int dp_260 = 2131165553;

    public static int dp_261 = 2131165554;

    public static int dp_262 = 2131165555;

    public static int dp_263 = 2131165556;

    public static int dp_264 = 2131165557;

    public static int dp_265 = 2131165558;

    public static int dp_266 = 2131165559;

    public static int dp_267 = 2131165560;

    public static int dp_268 = 2131165561;

    public static int dp_269 = 2131165562;

    public static int dp_27 = 2131165563;

    public static int dp_270 = 2131165564;

    public static int dp_271 = 2131165565;

    public static int dp_272 = 2131165566;

    public static int dp_273 = 2131165567;

    public static int dp_274 = 2131165568;

    public static int dp_275 = 2131165569;

    public static int dp_276 = 2131165570;

    public static int dp_277 = 2131165571;

    public static int dp_278 = 2131165572;

    public static int dp_279 = 2131165573;

    public static int dp_28 = 2131165574;

    public static int dp_280 = 2131165575;

    public static int dp_281 = 2131165576;

    public static int dp_282 = 2131165577;

    public static int dp_283 = 2131165578;

    public static int dp_284 = 2131165579;

    public static int dp_285 = 2131165580;

    public static int dp_286 = 2131165581;

    public static int dp_287 = 2131165582;

    public static int dp_288 = 2131165583;

    public static int dp_289 = 2131165584;

    public static int dp_29 = 2131165585;

    public static int dp_290 = 2131165586;

    public static int dp_291 = 2131165587;

    public static int dp_292 = 2131165588;

    public static int dp_293 = 2131165589;

    public static int dp_294 = 2131165590;

    public static int dp_295 = 2131165591;

    public static int dp_296 = 2131165592;

    public static int dp_297 = 2131165593;

    public static int dp_298 = 2131165594;

    public static int dp_299 = 2131165595;

    /**
     * This name sorts after dp_299 for the same text-order reason, and takes 2131165596.
     */
    public static int dp_2_5 = 2131165596;

    public static int dp_3 = 2131165597;

    public static int dp_30 = 2131165598;

    public static int dp_300 = 2131165599;

    public static int dp_301 = 2131165600;

    public static int dp_302 = 2131165601;

    public static int dp_303 = 2131165602;

    public static int dp_304 = 2131165603;

    public static int dp_305 = 2131165604;

    public static int dp_306 = 2131165605;

    public static int dp_307 = 2131165606;

    public static int dp_308 = 2131165607;

    public static int dp_309 = 2131165608;

    public static int dp_31 = 2131165609;

    public static int dp_310 = 2131165610;

    public static int dp_311 = 2131165611;

    public static int dp_312 = 2131165612;

    public static int dp_313 = 2131165613;

    public static int dp_314 = 2131165614;

    public static int dp_315 = 2131165615;

    public static int dp_316 = 2131165616;

    public static int dp_317 = 2131165617;

    public static int dp_318 = 2131165618;

    public static int dp_319 = 2131165619;

    public static int dp_32 = 2131165620;

    public static int dp_320 = 2131165621;

    public static int dp_321 = 2131165622;

    public static int dp_322 = 2131165623;

    public static int dp_323 = 2131165624;

    public static int dp_324 = 2131165625;

    public static int dp_325 = 2131165626;

    public static int dp_326 = 2131165627;

    public static int dp_327 = 2131165628;

    public static int dp_328 = 2131165629;

    public static int dp_329 = 2131165630;

    public static int dp_33 = 2131165631;

    public static int dp_330 = 2131165632;

    public static int dp_331 = 2131165633;

    public static int dp_332 = 2131165634;

    public static int dp_333 = 2131165635;

    public static int dp_334 = 2131165636;

    public static int dp_335 = 2131165637;

    public static int dp_336 = 2131165638;

    public static int dp_337 = 2131165639;

    public static int dp_338 = 2131165640;

    public static int dp_339 = 2131165641;

    public static int dp_34 = 2131165642;

    public static int dp_340 = 2131165643;

    public static int dp_341 = 2131165644;

    public static int dp_342 = 2131165645;

    public static int dp_343 = 2131165646;

    public static int dp_344 = 2131165647;

    public static int dp_345 = 2131165648;

    public static int dp_346 = 2131165649;

    public static int dp_347 = 2131165650;

    public static int dp_348 = 2131165651;

    public static int dp_349 = 2131165652;

    public static int dp_35 = 2131165653;

    public static int dp_350 = 2131165654;

    public static int dp_351 = 2131165655;

    public static int dp_352 = 2131165656;

    public static int dp_353 = 2131165657;

    public static int dp_354 = 2131165658;

    public static int dp_355 = 2131165659;

    public static int dp_356 = 2131165660;

    public static int dp_357 = 2131165661;

    public static int dp_358 = 2131165662;

    public static int dp_359 = 2131165663;

    public static int dp_36 = 2131165664;

    public static int dp_360 = 2131165665;

    /**
     * Not every size exists above dp_360. dp_365 is 2131165666, and dp_37 sits between it and
     * dp_370, which is 2131165668.
     */
    public static int dp_365 = 2131165666;

    public static int dp_37 = 2131165667;

    public static int dp_370 = 2131165668;

    public static int dp_38 = 2131165669;

    public static int dp_39 = 2131165670;

    public static int dp_3_5 = 2131165671;

    public static int dp_4 = 2131165672;

    public static int dp_40 = 2131165673;

    /**
     * Beyond dp_360 only 365, 370, 400, 410, 422, 472, 500, 600, 640 and 720 are present. A missing
     * name is a compile error, not a fallback to a nearby size.
     */
    public static int dp_400 = 2131165674;

    public static int dp_41 = 2131165675;

    public static int dp_410 = 2131165676;

    public static int dp_42 = 2131165677;

    public static int dp_422 = 2131165678;

    public static int dp_43 = 2131165679;

    public static int dp_44 = 2131165680;

    public static int dp_45 = 2131165681;

    public static int dp_46 = 2131165682;

    public static int dp_47 = 2131165683;

    public static int dp_472 = 2131165684;

    public static int dp_48 = 2131165685;

    public static int dp_49 = 2131165686;

    public static int dp_4_5 = 2131165687;

    public static int dp_5 = 2131165688;

    public static int dp_50 = 2131165689;

    public static int dp_500 = 2131165690;

    public static int dp_51 = 2131165691;

    public static int dp_52 = 2131165692;

    public static int dp_53 = 2131165693;

    public static int dp_54 = 2131165694;

    public static int dp_55 = 2131165695;

    public static int dp_56 = 2131165696;

    public static int dp_57 = 2131165697;

    public static int dp_58 = 2131165698;

    public static int dp_59 = 2131165699;

    public static int dp_6 = 2131165700;

    public static int dp_60 = 2131165701;

    public static int dp_600 = 2131165702;

    public static int dp_61 = 2131165703;

    public static int dp_62 = 2131165704;

    public static int dp_63 = 2131165705;

    public static int dp_64 = 2131165706;

    public static int dp_640 = 2131165707;

    public static int dp_65 = 2131165708;

    public static int dp_66 = 2131165709;

    public static int dp_67 = 2131165710;

    public static int dp_68 = 2131165711;

    public static int dp_69 = 2131165712;

    public static int dp_7 = 2131165713;

    public static int dp_70 = 2131165714;

    public static int dp_71 = 2131165715;

    public static int dp_72 = 2131165716;

    public static int dp_720 = 2131165717;

    public static int dp_73 = 2131165718;

    public static int dp_74 = 2131165719;

    public static int dp_75 = 2131165720;

    public static int dp_76 = 2131165721;

    public static int dp_77 = 2131165722;

    public static int dp_78 = 2131165723;

    public static int dp_79 = 2131165724;

    public static int dp_7_5 = 2131165725;

    public static int dp_8 = 2131165726;

    public static int dp_80 = 2131165727;

    public static int dp_81 = 2131165728;

    public static int dp_82 = 2131165729;

    public static int dp_83 = 2131165730;

    public static int dp_84 = 2131165731;

    public static int dp_85 = 2131165732;

    public static int dp_86 = 2131165733;

    public static int dp_87 = 2131165734;

    public static int dp_88 = 2131165735;

    public static int dp_89 = 2131165736;

    public static int dp_9 = 2131165737;

    public static int dp_90 = 2131165738;

    public static int dp_91 = 2131165739;

    public static int dp_92 = 2131165740;

    public static int dp_93 = 2131165741;

    public static int dp_94 = 2131165742;

    public static int dp_95 = 2131165743;

    public static int dp_96 = 2131165744;

    public static int dp_97 = 2131165745;

    public static int dp_98 = 2131165746;

    public static int dp_99 = 2131165747;

    /**
     * The sp block starts at 2131166447, which is 700 above dp_99's 2131165747. The dp and sp groups
     * are two separate ranges, not one.
     */
    public static int sp_10 = 2131166447;

    public static int sp_11 = 2131166448;

    public static int sp_12 = 2131166449;

    public static int sp_13 = 2131166450;

    public static int sp_14 = 2131166451;

    public static int sp_15 = 2131166452;

    public static int sp_16 = 2131166453;

    public static int sp_17 = 2131166454;

    public static int sp_18 = 2131166455;

    public static int sp_19 = 2131166456;

    public static int sp_20 = 2131166457;

    public static int sp_21 = 2131166458;

    public static int sp_22 = 2131166459;

    public static int sp_23 = 2131166460;

    public static int sp_24 = 2131166461;

    public static int sp_25 = 2131166462;

    /**
     * sp_26 and sp_27 do not exist, so sp_28 takes the very next ID after sp_25.
     */
    public static int sp_28 = 2131166463;

    public static int sp_30 = 2131166464;

    public static int sp_32 = 2131166465;

    public static int sp_34 = 2131166466;

    public static int sp_36 = 2131166467;

    public static int sp_38 = 2131166468;

    public static int sp_40 = 2131166469;

    public static int sp_42 = 2131166470;

    public static int sp_48 = 2131166471;

    /**
     * sp_5 through sp_9 sort after sp_48 in text order, so they hold the highest sp IDs, up to
     * 2131166476.
     */
    public static int sp_5 = 2131166472;

    public static int sp_6 = 2131166473;

    public static int sp_7 = 2131166474;

    public static int sp_8 = 2131166475;

    public static int sp_9 = 2131166476;

    private dimen() {}
  }

  /**
   * Drawable resource IDs. Load them with ContextCompat.getDrawable, or pass them to
   * setImageResource or setBackgroundResource. The int is neither a Drawable nor a color.
   */
  public static final class drawable {
    public static int bg_no_data_list = 2131230841;

    public static int bg_service_connect_background = 2131230842;

    public static int bg_service_connect_foreground = 2131230843;

    public static int bg_service_disconnect_background = 2131230844;

    public static int bg_service_disconnect_foreground = 2131230845;

    public static int drawable_download_progress = 2131230934;

    public static int ic_alert_error = 2131231017;

    public static int ic_close = 2131231030;

    public static int ic_close_2 = 2131231031;

    public static int ic_file_locked = 2131231034;

    public static int ic_fm_nor = 2131231035;

    public static int ic_fm_sel = 2131231036;

    public static int ic_preview_delete = 2131231212;

    public static int ic_preview_download = 2131231213;

    public static int ic_preview_full_screen = 2131231214;

    public static int ic_preview_lock = 2131231215;

    public static int ic_preview_mediainfo = 2131231216;

    public static int ic_preview_unlock = 2131231217;

    /**
     * IDs are not contiguous. ic_preview_unlock is 2131231217 and this one is 2131231219, so
     * stepping by 1 from one drawable can land on an ID absent from this class.
     */
    public static int ic_service_connect_album = 2131231219;

    public static int ic_service_connect_auth_code = 2131231220;

    public static int ic_service_connect_right_back = 2131231221;

    public static int ic_toolbar_back_light_grey = 2131231222;

    /**
     * Another gap: 2131231222 is followed by 2131231232.
     */
    public static int iv_request_notification_permissions = 2131231232;

    public static int placeholder = 2131231345;

    public static int selector_bg_album_tab_left = 2131231387;

    public static int selector_bg_album_tab_normal = 2131231388;

    public static int selector_bg_album_tab_right = 2131231389;

    public static int selector_bg_service_connect_background = 2131231390;

    public static int selector_bg_service_connect_foreground = 2131231391;

    public static int selector_button_b1 = 2131231392;

    public static int selector_button_b2 = 2131231393;

    public static int selector_button_b3 = 2131231394;

    public static int selector_button_b4 = 2131231395;

    public static int selector_button_b5 = 2131231396;

    public static int selector_button_b6 = 2131231397;

    public static int selector_fm_sel_status = 2131231398;

    public static int selector_preview_lock_status = 2131231399;

    public static int selector_video_manage_radio_button = 2131231400;

    public static int shape_bg_background_download = 2131231401;

    public static int shape_bg_download_progressbar_failed = 2131231402;

    public static int shape_bg_download_progressbar_progress = 2131231403;

    public static int shape_bg_escort_album = 2131231404;

    public static int shape_bg_file_manager_tab_item = 2131231405;

    public static int shape_bg_fm_video_top = 2131231406;

    public static int shape_bg_verification_code_background = 2131231407;

    public static int shape_bg_verification_code_cursor = 2131231408;

    public static int shape_ic_green_dot = 2131231409;

    public static int shape_solid_f2f4f4_corner_16 = 2131231410;

    public static int shape_solid_grey_corner_10 = 2131231411;

    public static int shape_solid_white_corner_10 = 2131231412;

    public static int shape_solid_white_corner_15 = 2131231413;

    public static int shape_solid_white_corner_top_24 = 2131231414;

    public static int shape_solid_white_stroke_6964ff_round_corner = 2131231415;

    public static int shape_stroke_6964ff_rect_3 = 2131231416;

    public static int shape_stroke_f74c4c_solid_white_round_corner = 2131231417;

    private drawable() {}
  }

  /**
   * View IDs used with findViewById and view binding. Each name maps to one ID across the whole app.
   * Layouts that reuse a name such as toolbar or container share that ID, and findViewById returns
   * the first match in the tree it searches.
   */
  public static final class id {
    public static int btn_auth = 2131361920;

    public static int btn_back = 2131361921;

    public static int btn_background_download = 2131361922;

    public static int btn_cancel = 2131361923;

    public static int btn_close = 2131361924;

    public static int btn_confirm = 2131361925;

    public static int btn_delete = 2131361926;

    public static int btn_download = 2131361927;

    public static int btn_escort_album = 2131361928;

    public static int btn_full_screen = 2131361929;

    public static int btn_info = 2131361930;

    public static int btn_lock = 2131361931;

    public static int btn_route_connect_tips = 2131361932;

    public static int cb_checked = 2131361969;

    public static int connectTipsFragment = 2131361991;

    public static int container = 2131361993;

    public static int container_id = 2131361996;

    public static int container_list = 2131361997;

    public static int fcv_control_bar = 2131362118;

    public static int fileManageHomeFragment = 2131362119;

    public static int fl_Container = 2131362133;

    public static int fl_bg_connect = 2131362134;

    public static int fl_checked = 2131362135;

    public static int group_album = 2131362151;

    public static int group_connect = 2131362152;

    public static int group_connected = 2131362153;

    public static int group_function = 2131362155;

    public static int group_info = 2131362156;

    public static int group_preview = 2131362157;

    public static int horizontal_divider = 2131362168;

    public static int id_record_page_black_overlay = 2131362174;

    public static int id_record_page_navigation_container = 2131362175;

    public static int id_record_page_record_previewer_container = 2131362176;

    public static int id_view_data = 2131362177;

    public static int id_view_tag_anim_playing = 2131362178;

    public static int image = 2131362182;

    public static int imagePreviewFragment = 2131362183;

    public static int iv_connect_background = 2131362198;

    public static int iv_connect_foreground = 2131362199;

    public static int iv_connect_icon = 2131362200;

    public static int iv_icon = 2131362201;

    public static int iv_locked = 2131362202;

    public static int iv_thumbnail = 2131362203;

    public static int line_30 = 2131362217;

    public static int ll_multiple_album = 2131362224;

    public static int ll_root = 2131362225;

    public static int lottie_view = 2131362231;

    public static int menu_edit = 2131362261;

    /**
     * This has the same name as R$navigation.nav_filemanage but a different value: 2131362350 here,
     * 2131820544 there. Use this one where a view or element ID is expected, and the R$navigation
     * one where a navigation resource is expected.
     */
    public static int nav_filemanage = 2131362350;

    /**
     * This also differs from R$navigation.nav_home: 2131362351 against 2131820545.
     */
    public static int nav_home = 2131362351;

    public static int number = 2131362371;

    public static int numberPassword = 2131362372;

    public static int photoview = 2131362405;

    public static int progress = 2131362412;

    public static int progress_bar = 2131362414;

    public static int refresh_layout = 2131362421;

    public static int rv_data = 2131362433;

    public static int serviceConnectFragment = 2131362459;

    public static int tab_device_album = 2131362518;

    public static int tab_escort_album = 2131362519;

    public static int tab_layout = 2131362521;

    public static int tab_normal_album = 2131362522;

    public static int text = 2131362536;

    public static int textPassword = 2131362539;

    public static int text_id_privacy_agreement = 2131362545;

    public static int text_id_user_agreement = 2131362546;

    public static int toolbar = 2131362566;

    public static int tv_auth_tips_1 = 2131362583;

    public static int tv_auth_tips_2 = 2131362584;

    public static int tv_check_count = 2131362585;

    public static int tv_connect = 2131362586;

    public static int tv_connect_hint = 2131362587;

    public static int tv_content = 2131362588;

    public static int tv_date = 2131362590;

    public static int tv_download_content = 2131362591;

    public static int tv_download_status = 2131362592;

    public static int tv_duration = 2131362593;

    public static int tv_error_msg = 2131362594;

    public static int tv_file_length = 2131362595;

    public static int tv_file_name = 2131362596;

    public static int tv_lock_status = 2131362597;

    public static int tv_remain_time = 2131362598;

    public static int tv_resolution = 2131362599;

    public static int tv_road = 2131362600;

    public static int tv_tips = 2131362602;

    public static int tv_title = 2131362603;

    public static int tv_title_date_hour = 2131362604;

    public static int tv_title_date_month_day = 2131362605;

    public static int vcv_auth = 2131362611;

    public static int vertical_divider = 2131362612;

    public static int videoPreviewFragment = 2131362614;

    public static int video_player = 2131362616;

    public static int view_empty = 2131362617;

    /**
     * view_pager and viewpager are separate IDs, 2131362619 and 2131362625. A lookup with the wrong
     * one finds nothing.
     */
    public static int view_pager = 2131362619;

    public static int viewpager = 2131362625;

    private id() {}
  }

  /**
   * Layout resource IDs, for LayoutInflater.inflate or setContentView. Each field is named after its
   * layout resource, so renaming that resource renames the field and breaks every reference to it.
   */
  public static final class layout {
    public static int activity_main = 2131558428;

    public static int layout_dialog_bottom_permissions = 2131558464;

    public static int layout_dialog_common_alert = 2131558465;

    public static int layout_dialog_file_download_error = 2131558466;

    public static int layout_dialog_file_downloading = 2131558467;

    public static int layout_dialog_verification_code = 2131558468;

    public static int layout_frag_connect_tips = 2131558469;

    public static int layout_frag_file_manage_album = 2131558470;

    public static int layout_frag_file_manage_home = 2131558471;

    public static int layout_frag_file_manage_illegal = 2131558472;

    public static int layout_frag_file_manage_image = 2131558473;

    public static int layout_frag_file_manage_lock_video = 2131558474;

    public static int layout_frag_file_manage_panorama = 2131558475;

    public static int layout_frag_file_manage_video = 2131558476;

    public static int layout_frag_media_manage_bottom_control = 2131558477;

    public static int layout_frag_preview_image = 2131558478;

    public static int layout_frag_preview_launcher = 2131558479;

    public static int layout_frag_preview_video = 2131558480;

    public static int layout_frag_service_connect = 2131558481;

    public static int layout_placeholder_no_data = 2131558482;

    public static int layout_rv_item_fm_image = 2131558483;

    public static int layout_rv_item_fm_title = 2131558484;

    public static int layout_rv_item_fm_video = 2131558485;

    public static int layout_rv_item_media_preview_image = 2131558486;

    public static int layout_rv_item_media_preview_video = 2131558487;

    public static int layout_widget_escort_refresh_header = 2131558488;

    public static int layout_widget_notification_download_failed = 2131558489;

    public static int layout_widget_notification_download_progress = 2131558490;

    public static int layout_widget_notification_download_success = 2131558491;

    private layout() {}
  }

  /**
   * Menu resource ID. Inflate it with MenuInflater, not LayoutInflater.
   */
  public static final class menu {
    public static int menu_file_manager = 2131689472;

    private menu() {}
  }

  /**
   * Launcher icon ID. The density variant is chosen when the resource is loaded.
   */
  public static final class mipmap {
    public static int ic_launcher = 2131755008;

    private mipmap() {}
  }

  /**
   * Navigation graph IDs. They are distinct from the same-named R$id.nav_filemanage and
   * R$id.nav_home values.
   */
  public static final class navigation {
    public static int nav_filemanage = 2131820544;

    public static int nav_home = 2131820545;

    private navigation() {}
  }

  /**
   * String resource IDs, not text. Fetch the text with getString. Concatenating the int or calling
   * String.valueOf on it yields its digits, not the string.
   */
  public static final class string {
    public static int app_name = 2131951644;

    /**
     * IDs are not contiguous. app_name is 2131951644 and this one is 2131951793, so no string ID can
     * be reached from another by offset.
     */
    public static int fmt_predict_remain_time = 2131951793;

    public static int fmt_time_h_m_s = 2131951794;

    /**
     * Another jump here, from 2131951794 to 2131951965.
     */
    public static int str_album_device = 2131951965;

    public static int str_album_escort = 2131951966;

    public static int str_auth_connect_tips1 = 2131951967;

    public static int str_auth_connect_tips2 = 2131951968;

    public static int str_background_download = 2131951969;

    public static int str_cancel = 2131951970;

    public static int str_close = 2131951971;

    public static int str_confirm = 2131951972;

    public static int str_connect = 2131951973;

    public static int str_delete = 2131951974;

    public static int str_done = 2131951975;

    public static int str_download = 2131951976;

    public static int str_download_failed_cause_by_bad_network = 2131951977;

    public static int str_download_failed_cause_by_low_memory = 2131951978;

    public static int str_download_failed_retry_later = 2131951979;

    public static int str_downloading = 2131951980;

    public static int str_downloading_tips = 2131951981;

    public static int str_edit = 2131951982;

    public static int str_escort_album = 2131951983;

    public static int str_full_screen = 2131951984;

    public static int str_goto_open = 2131951985;

    public static int str_illegal = 2131951986;

    public static int str_image = 2131951987;

    public static int str_info = 2131951988;

    public static int str_input_verification_code = 2131951989;

    public static int str_lock_file = 2131951990;

    public static int str_lock_video = 2131951991;

    public static int str_manage = 2131951992;

    public static int str_panorama = 2131951993;

    public static int str_placeholder_no_data = 2131951994;

    public static int str_resolution = 2131951995;

    public static int str_route_connect = 2131951996;

    public static int str_route_connect_tips = 2131951997;

    /**
     * The six second-confirmation entries are separate IDs, each with a _local and a _remote form.
     * Swapping the two shows the other message without any error.
     */
    public static int str_second_confirmation_dialog_content_delete_file_local = 2131951998;

    public static int str_second_confirmation_dialog_content_delete_file_remote = 2131951999;

    public static int str_second_confirmation_dialog_content_lock_file_local = 2131952000;

    public static int str_second_confirmation_dialog_content_lock_file_remote = 2131952001;

    public static int str_second_confirmation_dialog_content_unlock_file_local = 2131952002;

    public static int str_second_confirmation_dialog_content_unlock_file_remote = 2131952003;

    public static int str_select_all_count = 2131952004;

    public static int str_unlock_file = 2131952005;

    public static int str_video = 2131952006;

    private string() {}
  }

  /**
   * Style IDs, used as theme or style arguments.
   */
  public static final class style {
    public static int Base_Theme_Escort_helper = 2132017241;

    public static int BottomSheetDialog = 2132017440;

    public static int BottomSheetStyleWrapper = 2132017441;

    public static int DefaultBottomSheetDialog = 2132017450;

    public static int FileManagerTabTitle = 2132017483;

    public static int Theme_Escort_helper = 2132017770;

    public static int Toolbar_TitleText = 2132017965;

    /**
     * This differs from BottomSheetStyleWrapper only in case, yet has its own ID: 2132018344 against
     * 2132017441.
     */
    public static int bottomSheetStyleWrapper = 2132018344;

    private style() {}
  }

  /**
   * Each index constant gives a position in vericationCodeView, running from 0 to 8.
   */
  public static final class styleable {
    public static int vericationCodeView_vcv_et_bg = 0;

    public static int vericationCodeView_vcv_et_cursor = 1;

    public static int vericationCodeView_vcv_et_cursor_visible = 2;

    public static int vericationCodeView_vcv_et_inputType = 3;

    public static int vericationCodeView_vcv_et_number = 4;

    public static int vericationCodeView_vcv_et_spacing = 5;

    public static int vericationCodeView_vcv_et_text_color = 6;

    public static int vericationCodeView_vcv_et_text_size = 7;

    public static int vericationCodeView_vcv_et_width = 8;

    /**
     * Element i equals the R$attr ID that index constant i names. For example, vericationCodeView[8]
     * is 2130970046, which is R$attr.vcv_et_width. The values are in ascending order; keep the array
     * and the indexes in step.
     */
    public static int[] vericationCodeView = {
      2130970038, 2130970039, 2130970040, 2130970041, 2130970042, 2130970043, 2130970044, 2130970045,
      2130970046
    };

    private styleable() {}
  }

  /**
   * XML resource IDs. Read the contents through Resources.getXml, not the int itself.
   */
  public static final class xml {
    public static int backup_rules = 2132148224;

    public static int data_extraction_rules = 2132148225;

    public static int file_provider_path = 2132148226;

    private xml() {}
  }
}
