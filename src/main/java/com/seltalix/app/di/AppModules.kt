package com.seltalix.app.di

import app.di2.ApiServiceFactory
import app.di2.DatabaseFactory
import app.di2.ServiceDefinitions
import app.auth.PaymentService
import com.seltalix.app.data.repository.AuthRepository
import com.seltalix.app.data.repository.DocumentRepository
import com.seltalix.app.data.repository.NoteRepository
import com.seltalix.app.data.repository.UserRepository
import org.koin.dsl.bind
import org.koin.dsl.module

/** The app's Koin module: the single instances that app/di2 defines. */
val appModule = module {
    single(definition = ApiServiceFactory.instance)
    single(definition = DatabaseFactory.instance)
    single(definition = ServiceDefinitions.authStoreDef)
    single(definition = ServiceDefinitions.configManagerDef)
    single(definition = ServiceDefinitions.eventReporterDef)
    single(definition = ServiceDefinitions.quotaManagerDef)
    single(definition = ServiceDefinitions.userRepository2Def)
    single(definition = ServiceDefinitions.serviceContainerDef)
    single(definition = ServiceDefinitions.authRepoDef) bind AuthRepository::class
    single(definition = ServiceDefinitions.noteRepoDef) bind NoteRepository::class
    single(definition = ServiceDefinitions.docRepoDef) bind DocumentRepository::class
    single(definition = ServiceDefinitions.userRepoDef) bind UserRepository::class
    // payment
    single { PaymentService(get()) }
    // profile
    factory { com.seltalix.app.ui.profile.UserViewModel(get()) }
    single { com.seltalix.app.core.repository.UserRepository(get()) }
}
