/** As on a device, getInstallerPackageName throws for a package that is not installed. */
@GetInstallerPackageNameMode(GetInstallerPackageNameMode.Mode.REALISTIC)
package com.peltatra.framework;

import org.robolectric.annotation.GetInstallerPackageNameMode;
