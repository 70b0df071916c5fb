/** As on a device, getInstallerPackageName throws for a package that is not installed. */
@GetInstallerPackageNameMode(GetInstallerPackageNameMode.Mode.REALISTIC)
package com.zenvidex.mame4all;

import org.robolectric.annotation.GetInstallerPackageNameMode;
