package com.lanmezo.features.agent.multiparty

/**
 * The agent's multiparty feature, as its owner sees it.
 */
interface AgentMultipartyCoordinator
