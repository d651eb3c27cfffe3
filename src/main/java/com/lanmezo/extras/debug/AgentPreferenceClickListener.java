/*
 * Adapts a preference click to a static handler of the agent fragment. The kind fixed at
 * construction picks the handler, and the handler's boolean becomes the click result.
 */
package com.lanmezo.extras.debug;

import androidx.preference.Preference;

final public class AgentPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final DeveloperOptionsActivity.AgentFragment agentFragment;

    /**
     * Both fields are final, so a built listener's fragment and handler choice never change after
     * construction.
     */
    public AgentPreferenceClickListener(final DeveloperOptionsActivity.AgentFragment agentFragment, final int kind) {
        this.kind = kind;
        this.agentFragment = agentFragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // Kind 0 goes to the refresh handler; every other value goes to the unregister handler.
        switch (this.kind) {
            default: {
                return DeveloperOptionsActivity.AgentFragment.onUnregisterClick(this.agentFragment, preference);
            }
            case 0: {
                return DeveloperOptionsActivity.AgentFragment.onRefreshClick(this.agentFragment, preference);
            }
        }
    }
}
