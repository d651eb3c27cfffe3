package com.lanmezo.extras.debug;

import androidx.core.content.FileProvider;

/**
 * Shares the report files (authority {@code <package>.universaldebugprovider}, paths in
 * res/xml/universal_extras_debug_provider_paths.xml) with the mail app.
 */
public class DebugProvider extends FileProvider {
}
