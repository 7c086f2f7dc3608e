package com.platform.unitils;

/**
 * The SDK's own file provider, under the avatar authority.
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
