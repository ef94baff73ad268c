#!/usr/bin/env bash
# Runs in generate-sources, after Maven has copied the AARs of each scope to target/aar/main and
# target/aar/test.
# Unpacks each AAR, puts its classes on the class path (target/classes for main, target/test-classes
# for tests), and has Debian's aapt make R (the app's and each AAR's package) and the resources apk
# that Robolectric loads.
set -euo pipefail
t=target
res=()
pkgs=()
for scope in main test; do
	out=$t/classes
	[ "$scope" = test ] && out=$t/test-classes
	mkdir -p "$out"
	for aar in "$t/aar/$scope"/*.aar; do
		[ -e "$aar" ] || continue
		# Test scope holds the main AARs too: only those that main lacks are unpacked for tests.
		[ "$scope" = test ] && [ -e "$t/aar/main/${aar##*/}" ] && continue
		dir=${aar%.aar}
		rm -rf "$dir"
		unzip -qo "$aar" -d "$dir"
		[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
		if [ "$scope" = main ] && [ -d "$dir/res" ]; then
			res+=(-S "$dir/res")
			pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
		fi
	done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J $t/generated-sources/r -F $t/bounce.ap_ \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")"
