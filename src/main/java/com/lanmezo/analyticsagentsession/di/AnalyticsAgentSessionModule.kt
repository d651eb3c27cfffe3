/*
 * Wires the agent-session stack. The repository and data-source interfaces are bound to their
 * @Inject implementations, and the API is created from a Retrofit that the including graph
 * supplies.
 */
package com.lanmezo.analyticsagentsession.di

import com.lanmezo.analyticsagentsession.AnalyticsAgentSessionRepository
import com.lanmezo.analyticsagentsession.AnalyticsAgentSessionRepositoryImpl
import com.lanmezo.analyticsagentsession.datasource.AgentSessionDataSource
import com.lanmezo.analyticsagentsession.datasource.agentsession.AgentSessionDataSourceV3Impl
import com.lanmezo.analyticsagentsession.datasource.agentsession.AgentSessionsApi

import dagger.Binds
import dagger.Module
import dagger.Provides

import retrofit2.Retrofit

@Module
abstract class AnalyticsAgentSessionModule {

    /**
     * Aliases the interface to its injectable class. The binding is unscoped, so each injection
     * may build a new instance.
     */
    @Binds
    internal abstract fun provideAnalyticsAgentSessionRepository(
        impl: AnalyticsAgentSessionRepositoryImpl
    ): AnalyticsAgentSessionRepository

    @Binds
    internal abstract fun provideAgentSessionDataSource(impl: AgentSessionDataSourceV3Impl): AgentSessionDataSource

    companion object {

        @Provides
        @JvmName("provideAgentSessionsApi\$analyticsagentsession_release")
        internal fun provideAgentSessionsApi(retrofit: Retrofit): AgentSessionsApi =
            retrofit.create(AgentSessionsApi::class.java)
    }
}
