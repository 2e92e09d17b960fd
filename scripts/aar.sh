#!/usr/bin/env bash
# Run by Maven in generate-sources: copies the AndroidX AARs and the jars beside them, puts their
# classes on the class path and builds the resources apk and the libraries' R classes with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
c=1.13.0
l=2.10.0
# main or test, then groupId:artifactId:version[:type]. They are copied, never resolved
# transitively: the AARs' POMs name AAR-only modules as jars.
libraries="
main androidx.activity:activity:$c:aar
main androidx.activity:activity-compose:$c:aar
main androidx.activity:activity-ktx:$c:aar
main androidx.annotation:annotation-experimental:1.4.1:aar
main androidx.arch.core:core-runtime:2.2.0:aar
main androidx.autofill:autofill:1.0.0:aar
main androidx.compose.animation:animation-android:$c:aar
main androidx.compose.animation:animation-core-android:$c:aar
main androidx.compose.foundation:foundation-android:$c:aar
main androidx.compose.foundation:foundation-layout-android:$c:aar
main androidx.compose.runtime:runtime-android:$c:aar
main androidx.compose.runtime:runtime-annotation-android:$c:aar
main androidx.compose.runtime:runtime-retain-android:$c:aar
main androidx.compose.runtime:runtime-saveable-android:$c:aar
main androidx.compose.ui:ui-android:$c:aar
main androidx.compose.ui:ui-geometry-android:$c:aar
main androidx.compose.ui:ui-graphics-android:$c:aar
main androidx.compose.ui:ui-text-android:$c:aar
main androidx.compose.ui:ui-unit-android:$c:aar
main androidx.compose.ui:ui-util-android:$c:aar
main androidx.compose.material:material-ripple-android:1.12.0:aar
main androidx.compose.material3:material3-android:1.5.0:aar
main androidx.compose.material3:material3-ripple-android:1.5.0:aar
main androidx.core:core:1.19.0:aar
main androidx.core:core-ktx:1.19.0:aar
main androidx.core:core-viewtree:1.0.0:aar
main androidx.customview:customview-poolingcontainer:1.0.0:aar
main androidx.emoji2:emoji2:1.7.0:aar
main androidx.graphics:graphics-path:1.1.0:aar
main androidx.graphics:graphics-shapes-android:1.0.1:aar
main androidx.interpolator:interpolator:1.0.0:aar
main androidx.lifecycle:lifecycle-livedata-core:$l:aar
main androidx.lifecycle:lifecycle-process:$l:aar
main androidx.lifecycle:lifecycle-runtime-android:$l:aar
main androidx.lifecycle:lifecycle-runtime-compose-android:$l:aar
main androidx.lifecycle:lifecycle-runtime-ktx-android:$l:aar
main androidx.lifecycle:lifecycle-viewmodel-android:$l:aar
main androidx.lifecycle:lifecycle-viewmodel-ktx:$l:aar
main androidx.lifecycle:lifecycle-viewmodel-savedstate-android:$l:aar
main androidx.navigationevent:navigationevent-android:1.1.0:aar
main androidx.navigationevent:navigationevent-compose-android:1.1.0:aar
main androidx.profileinstaller:profileinstaller:1.4.0:aar
main androidx.savedstate:savedstate-android:1.5.0:aar
main androidx.savedstate:savedstate-compose-android:1.5.0:aar
main androidx.savedstate:savedstate-ktx:1.5.0:aar
main androidx.startup:startup-runtime:1.1.1:aar
main androidx.tracing:tracing:1.2.0:aar
main androidx.versionedparcelable:versionedparcelable:1.1.1:aar
main androidx.window:window:1.5.0:aar
main androidx.annotation:annotation-jvm:1.10.0
main androidx.arch.core:core-common:2.2.0
main androidx.collection:collection-jvm:1.6.0
main androidx.collection:collection-ktx:1.6.0
main androidx.compose.runtime:runtime-annotation-jvm:$c
main androidx.concurrent:concurrent-futures:1.2.0
main androidx.lifecycle:lifecycle-common-java8:$l
main androidx.lifecycle:lifecycle-common-jvm:$l
main androidx.window:window-core-jvm:1.5.0
main com.google.guava:listenablefuture:1.0
main org.jetbrains:annotations:23.0.0
main org.jetbrains.kotlinx:atomicfu-jvm:0.28.0
main org.jetbrains.kotlinx:kotlinx-coroutines-android:1.9.0
main org.jetbrains.kotlinx:kotlinx-coroutines-core-jvm:1.9.0
main org.jetbrains.kotlinx:kotlinx-serialization-core-jvm:1.7.3
main org.jspecify:jspecify:1.0.0
test androidx.compose.ui:ui-test-android:$c:aar
test androidx.compose.ui:ui-test-junit4-android:$c:aar
test androidx.test:core:1.7.0:aar
test androidx.test:monitor:1.8.0:aar
test androidx.test:runner:1.7.0:aar
test androidx.test.espresso:espresso-core:3.7.0:aar
test androidx.test.espresso:espresso-idling-resource:3.7.0:aar
test androidx.test.ext:junit:1.1.5:aar
test androidx.test.services:storage:1.6.0:aar
test androidx.concurrent:concurrent-futures-ktx:1.2.0
test com.google.code.findbugs:jsr305:3.0.2
test com.google.errorprone:error_prone_annotations:2.30.0
test org.jetbrains.kotlinx:kotlinx-coroutines-test-jvm:1.9.0
test org.hamcrest:hamcrest:2.2
"
items=$(echo "$libraries" | while read -r set gav; do
  [ -n "$set" ] || continue
  IFS=: read -r g a v type <<<"$gav"
  echo "<artifactItem><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${type:-jar}</type><outputDirectory>$PWD/$t/aar/$set</outputDirectory></artifactItem>"
done)
mkdir -p $t
cat > $t/libraries.xml <<EOF
<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>libraries</artifactId><version>1</version>
<build><plugins><plugin><groupId>org.apache.maven.plugins</groupId><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version>
<configuration><artifactItems>$items</artifactItems></configuration></plugin></plugins></build></project>
EOF
mvn -q -f $t/libraries.xml dependency:copy
res=(-S src/main/res)
packages=()
for set in main test; do
  out=$t/classes; [ $set = test ] && out=$t/test-classes
  mkdir -p $out
  for lib in $t/aar/$set/*; do
    case $lib in *.jar) unzip -qo "$lib" -d $out; continue ;; esac
    x=$t/aar/unpacked/$(basename "$lib" .aar)
    rm -rf "$x"; mkdir -p "$x"; unzip -qo "$lib" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
    [ -d "$x/res" ] || continue
    # aapt v1 knows API 29: drop newer qualifiers and attributes, and write ids in its older form.
    find "$x/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    grep -rl --include=*.xml -e 'android:lStar' -e '<id name=' "$x/res" | xargs -r sed -i -e '/<attr name="android:lStar"\/>/d' -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' || true
    res+=(-S "$x/res")
    [ -s "$x/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  done
done
gen=$t/generated-sources/aapt
rm -rf $gen; mkdir -p $gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $gen -F $t/resources.ap_
# The R classes that src/main/java holds by hand stay; aapt's copies of them go.
(cd src/main/java && find . -name R.java) | while read -r r; do rm -f "$gen/$r"; done
# The download site stand-in's certificate for appsite.example, and a trust store that holds it.
if [ ! -f $t/update-trust.p12 ]; then
  rm -f $t/update-site.p12
  keytool -genkeypair -keystore $t/update-site.p12 -storepass changeit -alias site -keyalg EC -validity 3650 \
    -dname CN=appsite.example -ext SAN=dns:appsite.example,dns:www.appsite.example
  keytool -exportcert -keystore $t/update-site.p12 -storepass changeit -alias site |
    keytool -importcert -keystore $t/update-trust.p12 -storepass changeit -alias site -noprompt
fi
