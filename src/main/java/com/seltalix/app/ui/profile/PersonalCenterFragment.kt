/*
 * Shows the signed-in user's profile, membership badge and document quota, or a guest state, and
 * sends each menu row to another screen, a dialog or a coroutine. The view binding is created in
 * onCreateView and cleared in onDestroyView, so every !! access assumes the view still exists.
 * onViewCreated wires the click listeners and the LiveData observers of a fragment-scoped
 * PersonalCenterViewModel, binds the cached user, and then asks the ViewModel for fresh info. Each
 * non-null user emission rebinds the user and reloads the quota. onResume repeats the menu and
 * user binding, then chooses between a flagged quota refresh and a normal quota load.
 */
package com.seltalix.app.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.seltalix.app.R
import app.auth.EventReporter
import com.seltalix.app.data.model.SubscriptionType
import com.seltalix.app.data.model.User
import com.seltalix.app.data.repository.QuotaInfo
import app.quota.AvatarLoader
import app.quota.SecurePreferences
import app.quota.UserInfoCache
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.auth.LoginActivity
import app.viewmodel.PersonalCenterViewModel
import databinding.PersonalCenterBinding
import org.koin.core.component.KoinComponent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.remoteconfig.ConfigManager
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.ui.about.AboutActivity
import com.seltalix.app.ui.membership.MembershipActivity
import com.seltalix.app.ui.privacy.PrivacySettingsActivity
import com.seltalix.app.ui.quota.QuotaDetailActivity
import com.seltalix.app.ui.report.ReportActivity
import com.seltalix.app.ui.sync.SyncSettingsActivity
import app.ui.profile.openDocument
import app.ui.profile.quotaLoad
import app.ui.profile.quotaRefresh
import app.ui.profile.uploadAvatar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class PersonalCenterFragment : Fragment(), KoinComponent {

    /**
     * Non-null only between onCreateView and onDestroyView; code that may run after the view is
     * gone must use safe calls instead of !!.
     */
    internal var binding: PersonalCenterBinding? = null
    /**
     * Assigned in onViewCreated, so touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: PersonalCenterViewModel
    
    // 配额加载状态
    internal var isQuotaLoading = false
    
    // 依赖（延迟获取）
    private val userRepository by lazy { 
        // The Koin lookup runs on first access, not at construction, so the fragment can be
        // created before the dependency graph is queried.
        getKoin().get<com.seltalix.app.core.repository.UserRepository>() 
    }
    private val loginStateHolder by lazy { getKoin().get<SecurePreferences>() }
    /**
     * This holds a Lazy object rather than delegating to one, so callers must read .value to get
     * the service.
     */
    internal val dataStoreHolder = lazy { getKoin().get<QuickNoteApiService>() }
    internal val configCache by lazy { getKoin().get<ConfigManager>() }
    private val quotaService by lazy { getKoin().get<EventReporter>() }
    internal val TAG = "PersonalCenterFragment"

    // Activity Result API: the picked image becomes the new avatar
    private val avatarPicker = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { result ->
        if (result != null) {
            // The picker hands back null when the user cancels, which is why the upload only
            // starts for a non-null Uri. The upload runs on the IO dispatcher in the view's
            // lifecycle scope, so it is cancelled when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { uploadAvatar(requireContext(), result) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated first and then bound, rather than inflated through the binding
        // class, so the resource id chosen here decides which view tree the binding wraps.
        val view = inflater.inflate(R.layout.fragment_personal_center, container, false)
        binding = PersonalCenterBinding.bind(view)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 初始化 ViewModel
        val application = requireActivity().application
        // The ViewModel is keyed to this fragment rather than to the activity, so it survives view
        // recreation but is not shared with sibling fragments.
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        viewModel =
            ViewModelProvider(this, factory).get(PersonalCenterViewModel::class.java)

        // 设置点击监听器
        binding!!.ivAvatar.setOnClickListener {
            avatarPicker.launch("image/*")
        }
        binding!!.tvQuotaDetail.setOnClickListener {
            startActivity(android.content.Intent(requireContext(), QuotaDetailActivity::class.java))
        }
        binding!!.btnUpgrade.setOnClickListener {
            startActivity(
                android.content.Intent(
                    requireContext(), 
                    MembershipActivity::class.java
                )
            )
        }
        binding!!.menuFeedback.setOnClickListener {
            // 弹出反馈输入对话框
            val builder = android.app.AlertDialog.Builder(requireContext())
            
            // The padding values are raw pixels, not dp, so the visible margin changes with screen
            // density.
            val container = android.widget.LinearLayout(requireContext()).apply {
                orientation = android.widget.LinearLayout.VERTICAL
                setPadding(48, 24, 48, 24)
            }
            
            // 反馈内容输入框
            val feedbackInput = com.google.android.material.textfield.TextInputEditText(requireContext()).apply {
                hint = "请输入您的反馈内容"
                inputType = android.text.InputType.TYPE_CLASS_TEXT or 
                           android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
                maxLines = 5
                minLines = 3
            }
            container.addView(feedbackInput)
            
            // 联系方式输入框
            val contactInput = com.google.android.material.textfield.TextInputEditText(requireContext()).apply {
                hint = "联系方式（选填）"
                inputType = android.text.InputType.TYPE_CLASS_TEXT or 
                           android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            container.addView(contactInput)
            
            builder
                .setTitle("问题反馈")
                .setView(container)
                .setPositiveButton("提交") { dialog, _ ->
                    val feedbackContent = feedbackInput.text?.toString()?.trim()
                    // After trimming, an untouched contact field becomes an empty string, not
                    // null, and is passed on in that form.
                    val contactInfo = contactInput.text?.toString()?.trim()
                    
                    // Whitespace-only feedback is trimmed to an empty string, so input such as "
                    // " is rejected here just like a blank field.
                    if (feedbackContent.isNullOrEmpty()) {
                        Toast.makeText(requireContext(), "反馈内容不能为空", Toast.LENGTH_SHORT).show()
                        return@setPositiveButton
                    }
                    
                    // 发送反馈
                    submitFeedback(feedbackContent, contactInfo)
                    // The dialog is closed only after submitFeedback has launched its coroutine;
                    // the result is reported later with a toast.
                    dialog.dismiss()
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
        binding!!.menuReport.setOnClickListener {
            startActivity(
                android.content.Intent(
                    requireContext(),
                    ReportActivity::class.java
                )
            )
        }
        // Runs in the fragment's own lifecycleScope, not the view's, so openDocument keeps running
        // until the fragment itself is destroyed.
        binding!!.menuCustomerService.setOnClickListener {
            // 跳转到客服页面
            lifecycleScope.launch { openDocument("online_service", "在线客服") }
        }
        binding!!.menuUserAgreement.setOnClickListener {
            lifecycleScope.launch { openDocument("user_agreement", "用户协议") }
        }
        binding!!.menuPrivacy.setOnClickListener {
            startActivity(
                android.content.Intent(
                    requireContext(),
                    PrivacySettingsActivity::class.java
                )
            )
        }
        binding!!.menuShare.setOnClickListener {
            shareText(
                "极速快读 - 方言 AI 阅读",
                "用方言录音速读文档，比传统屏幕阅读省 70% 时间。全平台支持，PC/手机/车载通用。"
            )
        }
        binding!!.menuPersonalInfoList.setOnClickListener {
            lifecycleScope.launch { openDocument("personal_info_list", "个人信息收集清单") }
        }
        binding!!.menuFolders.setOnClickListener {
            // Changing the selected item of the host activity's bottom navigation switches tabs
            // through that view's own listener. The safe call makes this a no-op when the activity
            // has no such view.
            requireActivity().findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation)
                ?.selectedItemId = R.id.folders
        }
        binding!!.menuHistory.setOnClickListener {
            requireActivity().findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation)
                ?.selectedItemId = R.id.history
        }
        binding!!.menuSyncData.setOnClickListener {
            // Document-file sync is switched on and off in the sync settings.
            startActivity(android.content.Intent(requireContext(), SyncSettingsActivity::class.java))
        }
        binding!!.menuAbout.setOnClickListener {
            startActivity(
                android.content.Intent(
                    requireContext(),
                    AboutActivity::class.java
                )
            )
        }
        // This row is visible only while logged in; updateMenuVisibility controls that.
        binding!!.menuDeleteAccount.setOnClickListener {
            startActivity(
                android.content.Intent(
                    requireContext(),
                    UnregisterAccountActivity::class.java
                )
            )
        }
        binding!!.menuLogout.setOnClickListener {
            // The outcome comes back through logoutCompleteData, which is observed below.
            viewModel.logout()
        }

        // 观察 ViewModel 数据: fresh user info brings the quota up to date too
        viewModel.userInfoData.observe(viewLifecycleOwner, { userInfo ->
            if (userInfo != null) {
                // A first observer on userInfoData. Together with the one below, both run on every
                // emission, so a single non-null user both triggers a quota load and rebinds the
                // profile.
                loadQuota()
            }
        })
        
        // Menu visibility is refreshed even for a null user, so the guest layout returns when the
        // ViewModel emits null.
        viewModel.userInfoData.observe(viewLifecycleOwner, { user ->
            updateMenuVisibility()
            if (user != null) {
                bindUser(user)
            }
        })
        
        // The toast appears only when the emitted value is true; false and null show nothing.
        viewModel.logoutCompleteData.observe(viewLifecycleOwner, { hasError ->
            hasError?.let {
                if (it) {
                    Toast.makeText(requireContext(), "登出成功", Toast.LENGTH_SHORT).show()
                }
            }
        })
        
        viewModel.needRefreshData.observe(viewLifecycleOwner, { shouldRefresh ->
            if (shouldRefresh == true) {
                // The flag is cleared before loading so that an emission following this one does
                // not start a second load.
                viewModel.clearRefreshFlag()
                loadQuota()
            }
        })
        
        updateMenuVisibility()
        
        // 初始化显示用户信息
        val user = if (loginStateHolder.isLoggedIn()) getUserStore().getUser() else null
        if (user != null) {
            bindUser(user)
        }
        
        // 加载配额数据
        if (loginStateHolder.isLoggedIn()) {
            // Guests never request user info, so for them the userInfoData observers stay idle and
            // quota loading is left to onResume.
            viewModel.loadUserInfo()
        }
    }
    
    /**
     * On first display this runs right after onViewCreated, so menu visibility and user binding
     * happen twice and a quota load can start from both places.
     */
    override fun onResume() {
        super.onResume()
        
        // 根据登录状态更新菜单
        updateMenuVisibility()

        // 显示当前用户信息
        if (loginStateHolder.isLoggedIn()) {
            val user = getUserStore().getUser()
            if (user != null) {
                bindUser(user)
            }
        }
        
        // 检查是否需要刷新配额
        val prefs = requireContext().getSharedPreferences(
            "quota_refresh_flags",
            android.content.Context.MODE_PRIVATE
        )
        // The flag lives in its own private preferences file and defaults to false when it has
        // never been written.
        val quotaNeedsRefresh = prefs.getBoolean("quota_needs_refresh", false)
        
        // Branch order matters: a set flag counts only while logged in, so a guest with the flag
        // still set falls through to the guest branch.
        when {
            quotaNeedsRefresh && loginStateHolder.isLoggedIn() -> {
                // 刷新配额数据
                this.lifecycleScope.launch {
                    // Binds the new quota and clears the refresh flag; on failure it falls back to
                    // loadQuota.
                    quotaRefresh()
                }
            }
            !loginStateHolder.isLoggedIn() -> {
                // 未登录状态显示默认游客状态
                showGuestState()
                loadQuota()
            }
            else -> {
                // 从服务器拉取最新配额
                loadQuota()
            }
        }
    }
    
    /**
     * 跳转到登录页面
     */
    internal fun openLoginScreen() {
        // The extra carries MainActivity's fully qualified class name as the screen to return to.
        val intent = android.content.Intent(requireContext(), LoginActivity::class.java).apply {
            putExtra("return_to_activity", MainActivity::class.java.name)
        }
        startActivity(intent)
    }
    
    /**
     * 根据登录状态动态显示/隐藏菜单
     */
    fun updateMenuVisibility() {
        // Reads the stored login state on each call, so a logout takes effect the next time this
        // runs.
        if (!loginStateHolder.isLoggedIn()) {
            showGuestState()
            // Only guests get a clickable username that opens the login screen; the logged-in
            // branch removes the listener by passing null.
            binding!!.tvUsername.setOnClickListener {
                openLoginScreen()
            }
            // 隐藏登录后才显示的菜单
            binding!!.menuLogout.visibility = android.view.View.GONE
            binding!!.menuDeleteAccount.visibility = android.view.View.GONE
            binding!!.tvQuotaDetail.visibility = android.view.View.GONE
            binding!!.dividerAboutDelete.visibility = android.view.View.GONE
            binding!!.dividerDeleteLogout.visibility = android.view.View.GONE
        } else {
            binding!!.tvUsername.setOnClickListener(null)
            // 显示登录后才显示的菜单
            binding!!.tvMemberType.visibility = android.view.View.VISIBLE
            binding!!.menuLogout.visibility = android.view.View.VISIBLE
            binding!!.menuDeleteAccount.visibility = android.view.View.VISIBLE
            binding!!.tvQuotaDetail.visibility = android.view.View.VISIBLE
            binding!!.dividerAboutDelete.visibility = android.view.View.VISIBLE
            binding!!.dividerDeleteLogout.visibility = android.view.View.VISIBLE
        }
    }

    /**
     * 显示未登录状态
     */
    fun showGuestState() {
        // Guest text, badge and expiry line are reset, but the quota views are left as they are;
        // loadQuota fills those separately.
        binding!!.tvUsername.text = "点击登录"
        binding!!.tvMemberType.visibility = android.view.View.GONE
        binding!!.tvMemberExpire.visibility = android.view.View.GONE
        // 使用默认头像
        AvatarLoader.loadAvatar(requireContext(), binding!!.ivAvatar, null, false)
    }

    /**
     * 加载用户配额数据
     */
    fun loadQuota() {
        // Returns early while the flag is set; this method only clears it, in the finally block.
        // The flag is internal so that code outside the class can reach it.
        if (isQuotaLoading) return
        
        binding!!.pbQuotaLoading.visibility = android.view.View.VISIBLE
        // Dimming the content to half opacity marks it as stale while the spinner shows; the
        // finally block restores full opacity.
        binding!!.llQuotaContent.alpha = 0.5f
        
        this.lifecycleScope.launch {
            try {
                // Loads, stores and binds the quota; a 401 asks the user to log in again.
                quotaLoad()
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Cancellation is rethrown so that lifecycle cancellation is not mistaken for a
                // load failure that would bind the default quota.
                throw e
            } catch (e: Exception) {
                // Any other failure falls back to the fixed default quota text from
                // bindQuota(null).
                bindQuota(null)
            } finally {
                // binding is set to null in onDestroyView(), and this coroutine may finish after that,
                // so this cleanup uses safe calls instead of !!.
                isQuotaLoading = false
                binding?.pbQuotaLoading?.visibility = android.view.View.GONE
                binding?.llQuotaContent?.alpha = 1.0f
            }
        }
    }

    /**
     * 绑定用户信息到UI
     */
    fun bindUser(user: User) {
        // 显示手机号码，其次昵称，都为空时显示默认名称
        val displayName = when {
            // Phone wins over nickname: a blank phone together with a set nickname shows the
            // nickname, and if both are blank the fixed default name is shown.
            !user.phone.isNullOrBlank() -> user.phone
            !user.nickname.isNullOrBlank() -> user.nickname
            else -> "小觅快读用户"
        }
        binding!!.tvUsername.text = displayName

        // 显示会员类型
        when (user.subscriptionType) {
            // Each paid tier gets its own badge text, background and text color.
            SubscriptionType.PROFESSIONAL -> {
                binding!!.tvMemberType.text = getString(R.string.member_professional)
                binding!!.tvMemberType.background = ContextCompat.getDrawable(requireContext(), R.drawable.member_badge_professional_background)
                binding!!.tvMemberType.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark))
            }
            SubscriptionType.FLAGSHIP -> {
                binding!!.tvMemberType.text = getString(R.string.member_flagship)
                binding!!.tvMemberType.background = ContextCompat.getDrawable(requireContext(), R.drawable.member_badge_flagship_background)
                binding!!.tvMemberType.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            }
            else -> {
                // Covers FREE and any other subscription type besides the two paid tiers.
                binding!!.tvMemberType.text = getString(R.string.member_free)
                binding!!.tvMemberType.background = ContextCompat.getDrawable(requireContext(), R.drawable.member_badge_white_background)
                binding!!.tvMemberType.setTextColor(ContextCompat.getColor(requireContext(), R.color.primary_blue))
            }
        }
        
        // 设置会员有效期显示
        binding!!.tvMemberExpire.apply {
            // Only FREE hides the expiry line, so a type that gets the free badge above but is not
            // FREE still shows an expiry.
            if (user.subscriptionType == SubscriptionType.FREE) {
                visibility = android.view.View.GONE
            } else {
                visibility = android.view.View.VISIBLE
                val expireTime = user.memberExpireTime
                // A paid plan without an expiry time is shown as permanent. Otherwise the date is
                // formatted with the yyyy/MM/dd pattern.
                if (expireTime != null) {
                    val formatter = java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd")
                    text = "有效期至：${expireTime.format(formatter)}"
                } else {
                    text = "永久有效"
                }
            }
        }

        // 加载用户头像
        AvatarLoader.loadAvatar(requireContext(), binding!!.ivAvatar, user.avatarUrl, true)
    }

    /**
     * 绑定配额信息到UI
     */
    internal fun bindQuota(quota: QuotaInfo?) {
        // A null quota shows fixed placeholder numbers and colors rather than an error.
        if (quota == null) {
            // 显示默认配额
            binding!!.tvDocumentQuota.text = "2 / 2份"
            binding!!.tvNextReset.text = "下次重置：30天后"
            binding!!.tvDocumentQuota.setTextColor(ContextCompat.getColor(requireContext(), R.color.success_green))
            binding!!.tvNextReset.setTextColor(
                resources.getColor(
                    android.R.color.darker_gray,
                    null as android.content.res.Resources.Theme?
                )
            )
            return
        }

        // An unavailable service shows the message in red and skips the count and reset
        // computation.
        if (!quota.isServiceAvailable) {
            binding!!.tvDocumentQuota.text = "服务不可用"
            binding!!.tvNextReset.text = "请稍后重试或联系客服"
            binding!!.tvDocumentQuota.setTextColor(
                resources.getColor(
                    android.R.color.holo_red_light,
                    null as android.content.res.Resources.Theme?
                )
            )
            binding!!.tvNextReset.setTextColor(
                resources.getColor(
                    android.R.color.holo_red_light,
                    null as android.content.res.Resources.Theme?
                )
            )
            return
        }

        // 显示配额（剩余/总数）
        val documentQuota = quota.documentQuota
        // Remaining is total minus used. For example, total 10 and used 3 give "7 / 10份". The
        // value is not clamped, so used greater than total shows a negative count.
        val remaining = documentQuota.total - documentQuota.used
        val total = documentQuota.total
        binding!!.tvDocumentQuota.text = "$remaining / ${total}份"

        // 显示下次重置时间
        val nextResetDate = try {
            // nextResetTime is read as epoch milliseconds and converted in the device's default
            // time zone.
            val resetTime = java.time.LocalDateTime.ofInstant(
                java.time.Instant.ofEpochMilli(quota.nextResetTime),
                java.time.ZoneId.systemDefault()
            )
            val now = java.time.LocalDateTime.now()
            // toDays truncates, so a reset 36 hours away shows 1 day, and one 12 hours away shows
            // 0.
            val daysUntilReset = java.time.Duration.between(now, resetTime).toDays()
            "下次重置：${daysUntilReset}天后"
        } catch (e: Exception) {
            "下次重置：30天后"
        }
        binding!!.tvNextReset.text = nextResetDate

        // 配额剩余显示绿色
        binding!!.tvDocumentQuota.setTextColor(ContextCompat.getColor(requireContext(), R.color.success_green))
        binding!!.tvNextReset.setTextColor(
            resources.getColor(
                android.R.color.darker_gray,
                null as android.content.res.Resources.Theme?
            )
        )
    }

    /**
     * 获取用户存储
     */
    fun getUserStore(): UserInfoCache {
        // A fresh lookup is made on each call using the context returned by requireContext().
        return UserInfoCache.getInstance(requireContext())
    }

    /**
     * Clearing the binding releases the view tree. Coroutines still running afterwards rely on the
     * safe calls in loadQuota's cleanup.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    
    /**
     * 提交用户反馈
     */
    fun submitFeedback(feedbackContent: String, contactInfo: String?) {
        // 使用协程提交反馈
        android.util.Log.d("PersonalCenterFragment", "🚀 submitFeedback开始执行")
        // The application context is captured up front so that the toasts do not need the fragment
        // to be attached when the response arrives.
        val appContext = requireContext().applicationContext
        // This scope is created fresh and is not tied to the fragment's lifecycle, so the request
        // runs to completion even after the user leaves the screen.
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main).launch {
            android.util.Log.d("PersonalCenterFragment", "✅ 协程已启动")
            try {
                android.util.Log.d("PersonalCenterFragment", "📡 正在调用 userRepository.submitFeedback")
                // 调用反馈服务提交反馈
                val result = userRepository.submitFeedback(
                    feedbackContent = feedbackContent,
                    contactInfo = contactInfo
                )
                android.util.Log.d("PersonalCenterFragment", "📬 收到反馈服务响应: $result")
                
                when (result) {
                    is com.seltalix.app.data.model.Result.Success -> {
                        // 显示成功提示
                        Toast.makeText(appContext, "反馈提交成功，感谢您的支持！", Toast.LENGTH_SHORT).show()
                    }
                    is com.seltalix.app.data.model.Result.Error -> {
                        // 显示错误提示
                        Toast.makeText(appContext, result.message, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                // Thrown exceptions, including cancellation, end up here and are shown with their
                // message.
                Toast.makeText(appContext, "反馈提交失败：${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    /**
     * 分享文本到其他应用
     */
    fun shareText(title: String, content: String) {
        // Title and content are joined with a newline into a single EXTRA_TEXT value, because the
        // plain-text share carries no separate subject.
        val shareIntent = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(android.content.Intent.EXTRA_TEXT, "$title\n$content")
        }
        startActivity(
            android.content.Intent.createChooser(shareIntent, "分享到")
        )
    }
}
