<%@ taglib prefix="tu" uri="http://cyroza.edu/tagUtil" %>
<tu:referrer>
<tu:internalReferrer>internal referrer</tu:internalReferrer>
<tu:localReferrer>local referrer</tu:localReferrer>
<tu:remoteReferrer>remote referrer</tu:remoteReferrer>
</tu:referrer>
<tu:remoteReferrer>outside its parent</tu:remoteReferrer>
<tu:userAgent>
<tu:browserUserAgent>browser</tu:browserUserAgent>
<tu:crawlerUserAgent>crawler</tu:crawlerUserAgent>
</tu:userAgent>
obfuscated: ${empty param.id ? "" : tu:obfuscateID(param.id)}
deobfuscated: ${empty param.id ? "" : tu:deobfuscateID(param.id)}
