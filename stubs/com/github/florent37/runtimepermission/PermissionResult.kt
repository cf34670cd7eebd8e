// Stand-in for RuntimePermission's PermissionResult: the asked permissions, split into granted and declined.
package com.github.florent37.runtimepermission

class PermissionResult(val accepted: List<String>, val declined: List<String>)
