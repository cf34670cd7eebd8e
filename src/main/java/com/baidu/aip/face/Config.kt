package com.baidu.aip.face

/**
 * The face SDK's licence settings. Placeholders: no licence key ships with the app.
 */
object Config {
    // 授权ID
    const val licenseID = "YOUR_LICENSE_ID"
    // 授权文件名(assets)
    const val licenseFileName = "YOUR_LICENSE_FILE"
}
