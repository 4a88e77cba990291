/*
 * Hosts the personal center in one fragment container and swaps its content between the profile
 * and settings fragments from the bottom navigation bar. onCreate marks the profile item as
 * selected and installs the listener. On a fresh launch it then adds the profile fragment, because
 * after recreation the fragment manager restores the existing one. Selecting a known item replaces
 * the container with a new fragment instance, and onDestroy detaches the listener and removes
 * whatever fragment the container holds.
 */
package com.seltalix.app.ui.profile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.seltalix.app.R
import com.seltalix.app.databinding.ActivityPersonalCenterBinding
import com.seltalix.app.data.repository.UserRepository
import org.koin.android.ext.android.inject

/**
 * 个人中心Activity - 作为内容展示容器
 * 使用底部导航栏切换页面
 */
class PersonalCenterActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPersonalCenterBinding

    private val viewModel: UserViewModel by inject()
    private val userRepository: UserRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPersonalCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 设置默认选中个人中心
        binding.bottomNavigation.selectedItemId = R.id.nav_profile

        // The listener is attached only after the default selection is set, so setting
        // selectedItemId above starts no fragment transaction.
        setupBottomNavigation()

        // 布局完成后再同步一次选中状态
        if (savedInstanceState == null) binding.bottomNavigation.post {
            binding.bottomNavigation.menu.findItem(R.id.nav_profile)?.isChecked = true
        }

        // 只在首次创建时添加 Fragment
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, PersonalCenterFragment())
                .commit()
        }
    }

    private fun setupBottomNavigation() {
        // Returning true lets the bar highlight the tapped item. Returning false for any other id
        // keeps the current item highlighted.
        binding.bottomNavigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_profile -> {
                    // No back stack entry is added, so Back leaves the activity instead of
                    // returning to the previous tab.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, PersonalCenterFragment())
                        .commit()
                    true
                }
                R.id.nav_settings -> {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, SettingsFragment())
                        .commit()
                    true
                }
                else -> false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception during this cleanup is caught and ignored, so destruction still completes.
        try {
            // 移除底部导航监听
            if (::binding.isInitialized) {
                binding.bottomNavigation.setOnNavigationItemSelectedListener(null)
            }

            // 强制清理当前Fragment
            val fragmentManager = supportFragmentManager
            val currentFragment = fragmentManager.findFragmentById(R.id.fragment_container)
            if (currentFragment != null) {
                fragmentManager.beginTransaction()
                    .remove(currentFragment)
                    .commitAllowingStateLoss()
            }
        } catch (e: Exception) {
        }
    }

}
